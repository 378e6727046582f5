// Stand-in for the 3D engine's LoaderOBJ, its OBJ model loader: reads vertices and triangles from a raw resource.
package org.rajawali3d.loader;

import android.content.res.Resources;

import org.rajawali3d.Object3D;
import org.rajawali3d.materials.textures.TextureManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class LoaderOBJ {
    private final Resources resources;
    private final int resourceId;
    private Object3D parsed;

    /** The texture manager is not used: the models carry no materials. */
    public LoaderOBJ(Resources resources, TextureManager textures, int resourceId) {
        this.resources = resources;
        this.resourceId = resourceId;
    }

    /** Parses "v x y z" and "f a b c" lines (1-based indices, "a/t/n" allowed); other lines are skipped. */
    public void parse() throws ParsingException {
        List<Float> v = new ArrayList<>();
        List<Integer> f = new ArrayList<>();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(resources.openRawResource(resourceId)))) {
            for (String line; (line = in.readLine()) != null; ) {
                String[] t = line.trim().split("\\s+");
                // Only three fields per line are read, so any fourth corner of a face is dropped,
                // and vt, vn and usemtl lines are skipped, though the engine's LoaderOBJ reads
                // texture coordinates, normals and materials.
                for (int i = 1; i <= 3; i++) {
                    if (t[0].equals("v")) v.add(Float.parseFloat(t[i]));
                    else if (t[0].equals("f")) f.add(Integer.parseInt(t[i].split("/")[0]) - 1);
                }
            }
        } catch (IOException | RuntimeException e) {
            throw new ParsingException("Cannot parse OBJ resource " + resourceId + ": " + e, e);
        }
        if (v.isEmpty()) throw new ParsingException("No vertices in OBJ resource " + resourceId, null);
        float[] vertices = new float[v.size()];
        int[] indices = new int[f.size()];
        for (int i = 0; i < vertices.length; i++) vertices[i] = v.get(i);
        for (int i = 0; i < indices.length; i++) {
            indices[i] = f.get(i);
            if (indices[i] < 0 || indices[i] >= vertices.length / 3) throw new ParsingException("Face index out of range in OBJ resource " + resourceId, null);
        }
        parsed = new Object3D(vertices, indices);
    }

    /** The parsed object (null before parse() succeeds). */
    public Object3D getParsedObject() {
        return parsed;
    }
}
