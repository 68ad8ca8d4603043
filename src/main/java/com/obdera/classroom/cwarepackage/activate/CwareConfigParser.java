/*
 * Reads through a courseware zip without extracting it, parses the first entry named config.xml at
 * any depth with DOM, and turns each cware element into a CwareConfig. Any failure gives null,
 * which lets callers tell a broken package from a config with no cware elements, which gives an
 * empty list.
 */
package com.obdera.classroom.cwarepackage.activate;

import com.obdera.frame.log.Logger;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * 读课件包（zip）里的config.xml：每个&lt;cware cwareID="" courseDir="" keyPrefix=""/&gt;一个配置
 */
public class CwareConfigParser {

    /**
     * @return 配置列表；包打不开或没有config.xml时为null
     */
    public static List<CwareConfig> parse(String zipPath) {
        ZipInputStream in = null;
        try {
            in = new ZipInputStream(new FileInputStream(zipPath));
            ZipEntry entry;
            // The search stops at the first matching entry, and later config.xml entries are
            // ignored.
            while ((entry = in.getNextEntry()) != null) {
                String name = entry.getName();
                if (!entry.isDirectory() && (name.equals("config.xml") || name.endsWith("/config.xml"))) {
                    // The parser reads straight from the zip stream, which at this point yields
                    // only the current entry's bytes.
                    NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
                            .getElementsByTagName("cware");
                    List<CwareConfig> configs = new ArrayList<CwareConfig>();
                    for (int i = 0; i < nodes.getLength(); i++) {
                        Element e = (Element) nodes.item(i);
                        CwareConfig config = new CwareConfig();
                        config.setCwareId(e.getAttribute("cwareID"));
                        config.setCourseDir(e.getAttribute("courseDir"));
                        config.setKeyPrefix(e.getAttribute("keyPrefix"));
                        configs.add(config);
                    }
                    // Returning inside the try still runs the finally block, which closes the zip.
                    return configs;
                }
            }
        } catch (Exception e) {
            Logger.error("CwareConfigParser", "读取课件包配置失败" + e.toString());
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }
}
