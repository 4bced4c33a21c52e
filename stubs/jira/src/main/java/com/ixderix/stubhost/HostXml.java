// Stand-in host part (not the real product): reads the plugin's XML resources (atlassian-plugin.xml and module
// files) from the classpath, as the plugin framework does.
package com.ixderix.stubhost;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

final class HostXml {

    private HostXml() {
    }

    /** The root element of the classpath resource at that path (a leading "/" is allowed). */
    static Element read(ClassLoader loader, String path) {
        String name = path.startsWith("/") ? path.substring(1) : path;
        try (InputStream in = loader.getResourceAsStream(name)) {
            if (in == null) {
                throw new IllegalArgumentException("No classpath resource " + name);
            }
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(false);
            factory.setExpandEntityReferences(false);
            return factory.newDocumentBuilder().parse(in).getDocumentElement();
        } catch (IOException | SAXException | ParserConfigurationException e) {
            throw new IllegalArgumentException("Cannot read " + name, e);
        }
    }

    static List<Element> children(Element parent) {
        List<Element> result = new ArrayList<>();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                result.add((Element) n);
            }
        }
        return result;
    }

    /** The trimmed text of the first child element with that name; null when there is none. */
    static String childText(Element parent, String name) {
        for (Element e : children(parent)) {
            if (e.getTagName().equals(name)) {
                return e.getTextContent().trim();
            }
        }
        return null;
    }

    /** The attribute's value; null when it is absent or empty. */
    static String attribute(Element e, String name) {
        String value = e.getAttribute(name);
        return value == null || value.isEmpty() ? null : value;
    }
}
