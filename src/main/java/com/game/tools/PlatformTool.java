/*
 * Serves settings from the assets XML file as strings, keyed by the tag names of the root
 * element's direct child elements and holding their trimmed text. The map is built on the first
 * lookup under the class lock and kept for the process, so ActivityTool.init must run before the
 * first call.
 */
package com.game.tools;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * 读取assets/game_config.xml中的配置，文件只读一次
 */
public class PlatformTool {

    private static final String CONFIG_FILE = "game_config.xml";
    private static Map<String, String> configs;

    public static synchronized String GetCommonDataByTagName(String tagName) {
        if (configs == null) {
            configs = readConfigs();
        }
        String value = configs.get(tagName);
        // Unknown tags give an empty string; after a failed read the map holds only what was added
        // before the failure and is never reread.
        return value == null ? "" : value;
    }

    private static Map<String, String> readConfigs() {
        Map<String, String> map = new HashMap<>();
        try (InputStream in = ActivityTool.getContext().getAssets().open(CONFIG_FILE)) {
            NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
                    .getDocumentElement().getChildNodes();
            for (int i = 0; i < nodes.getLength(); i++) {
                Node node = nodes.item(i);
                if (node.getNodeType() == Node.ELEMENT_NODE) {
                    map.put(node.getNodeName(), node.getTextContent().trim());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }
}
