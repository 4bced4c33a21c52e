// Stand-in for the Jira API type com.atlassian.jira.config.managedconfiguration.ManagedConfigurationItem: a value with a builder.
package com.atlassian.jira.config.managedconfiguration;

import java.util.Objects;

public final class ManagedConfigurationItem {
    private final String itemId;
    private final boolean managed;
    private final ConfigurationItemAccessLevel configurationItemAccessLevel;
    private final String descriptionI18nKey;

    public ManagedConfigurationItem(String itemId, boolean managed,
            ConfigurationItemAccessLevel configurationItemAccessLevel, String descriptionI18nKey) {
        this.itemId = Objects.requireNonNull(itemId, "itemId");
        this.managed = managed;
        this.configurationItemAccessLevel = Objects.requireNonNull(configurationItemAccessLevel, "accessLevel");
        this.descriptionI18nKey = descriptionI18nKey;
    }

    public String getItemId() {
        return itemId;
    }

    public boolean isManaged() {
        return managed;
    }

    public ConfigurationItemAccessLevel getConfigurationItemAccessLevel() {
        return configurationItemAccessLevel;
    }

    /** A builder starting from this item's values. */
    public Builder newBuilder() {
        return new Builder(this);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ManagedConfigurationItem)) {
            return false;
        }
        ManagedConfigurationItem other = (ManagedConfigurationItem) o;
        return itemId.equals(other.itemId) && managed == other.managed
                && configurationItemAccessLevel == other.configurationItemAccessLevel
                && Objects.equals(descriptionI18nKey, other.descriptionI18nKey);
    }

    @Override
    public int hashCode() {
        return Objects.hash(itemId, managed, configurationItemAccessLevel, descriptionI18nKey);
    }

    @Override
    public String toString() {
        return "ManagedConfigurationItem[itemId=" + itemId + ", managed=" + managed + ", accessLevel="
                + configurationItemAccessLevel + ", descriptionI18nKey=" + descriptionI18nKey + "]";
    }

    public static final class Builder {
        private final String itemId;
        private boolean managed;
        private ConfigurationItemAccessLevel configurationItemAccessLevel;
        private String descriptionI18nKey;

        private Builder(ManagedConfigurationItem item) {
            this.itemId = item.itemId;
            this.managed = item.managed;
            this.configurationItemAccessLevel = item.configurationItemAccessLevel;
            this.descriptionI18nKey = item.descriptionI18nKey;
        }

        public Builder setManaged(boolean managed) {
            this.managed = managed;
            return this;
        }

        public Builder setConfigurationItemAccessLevel(ConfigurationItemAccessLevel level) {
            this.configurationItemAccessLevel = level;
            return this;
        }

        public Builder setDescriptionI18nKey(String descriptionI18nKey) {
            this.descriptionI18nKey = descriptionI18nKey;
            return this;
        }

        public ManagedConfigurationItem build() {
            return new ManagedConfigurationItem(itemId, managed, configurationItemAccessLevel, descriptionI18nKey);
        }
    }
}
