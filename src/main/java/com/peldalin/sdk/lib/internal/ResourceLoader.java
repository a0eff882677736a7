package com.peldalin.sdk.lib.internal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Strings and drawables of the SDK's own UI, read from the assets: strings from Android
 * &lt;resources&gt; files, drawables from image folders. A ".9.png" loads as a plain bitmap.
 */
public final class ResourceLoader {

    private static final String TAG = "ResourceLoader";
    private static ResourceLoader shared;

    private final Context context;
    private final List<String> folders = new ArrayList<String>();
    private final List<String[]> files = new ArrayList<String[]>();
    private final Map<String, String> strings = new HashMap<String, String>();

    public ResourceLoader(Context context) {
        this.context = context;
    }

    /**
     * A loader shared by the plugins, with the strings of hgod/user/values.xml.
     */
    public static synchronized ResourceLoader getInstance(Context context) {
        if (shared == null) {
            shared = new ResourceLoader(context.getApplicationContext());
            shared.addFiles("hgod/user", "string", new String[] { "values.xml" });
            shared.load();
        }
        return shared;
    }

    public void addFolders(String base, String[] dirs) {
        for (String dir : dirs) {
            folders.add(base + "/" + dir);
        }
    }

    /**
     * Registers resource files whose elements of the given type (e.g. "string") load() reads.
     */
    public void addFiles(String base, String type, String[] names) {
        for (String name : names) {
            files.add(new String[] { base + "/" + name, type });
        }
    }

    public void load() {
        for (String[] file : files) {
            try {
                String text = AssetReader.getInstance(context).readText(file[0]);
                NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                        .parse(new InputSource(new StringReader(text))).getElementsByTagName(file[1]);
                for (int i = 0; i < nodes.getLength(); i++) {
                    Element element = (Element) nodes.item(i);
                    strings.put(element.getAttribute("name"), element.getTextContent());
                }
            } catch (Exception e) {
                Log.e(TAG, file[0] + " can not be parsed", e);
            }
        }
    }

    public String getString(String name) {
        return strings.get(name);
    }

    /**
     * The image of that name from the first folder that holds it, or null.
     */
    public Drawable getDrawable(String fileName) {
        for (String folder : folders) {
            InputStream in = null;
            try {
                in = context.getAssets().open(folder + "/" + fileName);
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                return new BitmapDrawable(context.getResources(), bitmap);
            } catch (IOException e) {
                // not in this folder
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException ignore) {
                    }
                }
            }
        }
        Log.w(TAG, "drawable " + fileName + " not found");
        return null;
    }
}
