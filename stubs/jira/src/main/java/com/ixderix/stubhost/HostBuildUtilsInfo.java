// Stand-in host part (not the real product): Jira's build information, for the version the host was started with.
package com.ixderix.stubhost;

import com.atlassian.jira.util.BuildUtilsInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class HostBuildUtilsInfo implements BuildUtilsInfo {

    private final String version;

    public HostBuildUtilsInfo(String version) {
        this.version = Objects.requireNonNull(version, "version");
    }

    @Override
    public String getVersion() {
        return version;
    }

    /** The numbers of the version ("7.13.0" gives 7, 13, 0), padded with zeros to at least three. */
    @Override
    public int[] getVersionNumbers() {
        List<Integer> numbers = new ArrayList<>();
        for (String part : version.split("[^0-9]+")) {
            if (!part.isEmpty()) {
                numbers.add(Integer.valueOf(part));
            }
        }
        while (numbers.size() < 3) {
            numbers.add(0);
        }
        return numbers.stream().mapToInt(Integer::intValue).toArray();
    }

    @Override
    public String getBuildInformation() {
        return "Jira " + version + " (stand-in host)";
    }
}
