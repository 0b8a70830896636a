/*
 * Parses an RSS file into RssItem objects, one per item element, each holding the text of its
 * title, link, description, pubDate and image children. parseFeed resets the static state and
 * hands the root element to parseNodes, which walks children recursively through channel and item
 * elements. The static currentItem is the item being filled and the static items list collects
 * them, so calls to parseFeed must not overlap.
 */
package com.galnovio.hvFrame.vm;

import com.galnovio.hvFrame.logging.Logger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMException;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class RssItem {
    private static RssItem currentItem = null;
    private static List items = new ArrayList();
    private String description;
    private String image;
    private String link;
    private String pubDate;
    private String title;

    public static List parseFeed(File file) {
        try {
            DocumentBuilderFactory newInstance = DocumentBuilderFactory.newInstance();
            // Keep external entities of the feed from being resolved where the parser supports it
            try {
                newInstance.setFeature("http://xml.org/sax/features/external-general-entities", false);
                newInstance.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (ParserConfigurationException ignored) {
            }
            // On parse errors the exception is printed and the items read so far are returned.
            items = new ArrayList();
            // Reset before parsing so the previous feed's items and last item do not carry into
            // this result.
            currentItem = null;
            parseNodes(newInstance.newDocumentBuilder().parse(file).getDocumentElement());
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        }
        return items;
    }

    /**
     * Looks only at direct children; recursing into channel and item is what reaches the fields.
     * Fields met before the first item, such as the channel title, are skipped because currentItem
     * is still null.
     */
    private static void parseNodes(Element element) {
        NodeList nl = element.getChildNodes();
        int len = nl.getLength();
        for (int i = 0; i < len; i++) {
            String nodeName = nl.item(i).getNodeName();
            Node currentNode = nl.item(i);
            if (nodeName.equals("channel")) {
                parseNodes((Element) currentNode);
            }
            // Type 1 is Node.ELEMENT_NODE, which makes the cast valid; the item is appended only
            // after its children have been read into it.
            if (nodeName.equals("item") && currentNode.getNodeType() == 1) {
                currentItem = new RssItem();
                if (currentNode.getNodeType() == 1) {
                    parseNodes((Element) currentNode);
                }
                items.add(currentItem);
            }
            try {
                if (currentItem != null && nodeName.equals("title")) {
                    // Each title is logged at info level; an empty title element logs "null".
                    Logger.info(RssItem.class, String.valueOf(firstChildValue(currentNode)));
                    currentItem.title = firstChildValue(currentNode);
                }
                if (nodeName.equals("link") && currentItem != null) {
                    currentItem.link = firstChildValue(currentNode);
                }
                if (nodeName.equals("description") && currentItem != null) {
                    currentItem.description = firstChildValue(currentNode);
                }
                if (nodeName.equals("pubDate") && currentItem != null) {
                    currentItem.pubDate = firstChildValue(currentNode);
                }
                if (nodeName.equals("image") && currentItem != null) {
                    // Only the first child's value is stored, so for an image element whose first
                    // child is whitespace or a nested element this is that whitespace or null.
                    currentItem.image = firstChildValue(currentNode);
                }
            } catch (DOMException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Null for an empty element; for a text or CDATA first child its content, and for an element
     * first child null, since elements carry no node value.
     */
    private static String firstChildValue(Node node) {
        Node child = node.getFirstChild();
        return child == null ? null : child.getNodeValue();
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getLink() {
        return this.link;
    }

    public final String getDescription() {
        return this.description;
    }

    public final String getPubDate() {
        return this.pubDate;
    }

    public final String getImage() {
        return this.image;
    }
}
