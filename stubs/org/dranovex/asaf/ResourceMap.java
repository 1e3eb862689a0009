package org.dranovex.asaf;

import java.text.MessageFormat;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;

/** Stand-in for ASAF's resource map: the texts and icon paths that modules register. */
public class ResourceMap {
	private static Map<ResourceBundle, ClassLoader> bundles = new LinkedHashMap<ResourceBundle, ClassLoader>();

	public static void add(String baseName, ClassLoader loader) {
		bundles.put(ResourceBundle.getBundle(baseName, Locale.getDefault(), loader), loader);
	}

	public static String getString(String key, String... args) {
		for (ResourceBundle bundle : bundles.keySet())
			if (bundle.containsKey(key))
				return MessageFormat.format(bundle.getString(key), (Object[]) args);
		return key;
	}

	public static ImageIcon getImageIcon(String key) {
		for (Map.Entry<ResourceBundle, ClassLoader> entry : bundles.entrySet())
			if (entry.getKey().containsKey(key))
				return new ImageIcon(entry.getValue().getResource(entry.getKey().getString(key)));
		return null;
	}
}
