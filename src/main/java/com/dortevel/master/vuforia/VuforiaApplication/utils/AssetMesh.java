/*
 * Loads a mesh from a text asset into three direct float buffers and hands them out by buffer type
 * through the MeshObject accessors. loadFromAsset must run before getBuffer or getVertexCount;
 * until then the buffers are null and the count is 0. Index data is never read, so a request for
 * indices yields null.
 */
package com.dortevel.master.vuforia.VuforiaApplication.utils;

import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class AssetMesh extends MeshObject
{

    /**
     * Filled by loadFromAsset; each holds 4 bytes per float in native byte order and is left
     * rewound to position 0.
     */
    private ByteBuffer vertexBuffer;
    private ByteBuffer texCoordBuffer;
    private ByteBuffer normalBuffer;

    /**
     * Counts vertices, not floats: the vertex float count divided by three.
     */
    int vertexCount = 0;


    // The asset holds three blocks (vertices, normals, texture coordinates),
    // each a line with the float count followed by one float per line.
    public void loadFromAsset(AssetManager assetManager, String assetName) throws IOException
    {
        InputStream inputStream = null;

        try
        {
            inputStream = assetManager.open(assetName);

            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));

            // If the file ends early, readLine returns null and parseInt throws
            // NumberFormatException, as it does for a non-numeric line.
            int numVertices = Integer.parseInt(reader.readLine());

            // Integer division assumes x, y, z triples: 36 floats give 12 vertices, and 10 floats
            // give 3, with the extra float ignored.
            vertexCount = numVertices / 3;

            vertexBuffer = ByteBuffer.allocateDirect(numVertices * 4);
            vertexBuffer.order(ByteOrder.nativeOrder());

            for (int i = 0; i < numVertices; i++)
            {
                vertexBuffer.putFloat(Float.parseFloat(reader.readLine()));
            }
            // Rewinding resets the position to 0 so readers start at the first float; without it
            // the position would sit at the end and a read would see no data.
            vertexBuffer.rewind();


            int numNormals = Integer.parseInt(reader.readLine());
            normalBuffer = ByteBuffer.allocateDirect(numNormals * 4);
            normalBuffer.order(ByteOrder.nativeOrder());

            for (int i = 0; i < numNormals; i++)
            {
                normalBuffer.putFloat(Float.parseFloat(reader.readLine()));
            }
            normalBuffer.rewind();

            int numUVs = Integer.parseInt(reader.readLine());

            texCoordBuffer = ByteBuffer.allocateDirect(numUVs * 4); // 4 bytes for each float
            texCoordBuffer.order(ByteOrder.nativeOrder());

            for (int i = 0; i < numUVs; i++)
            {
                texCoordBuffer.putFloat(Float.parseFloat(reader.readLine()));
            }
            texCoordBuffer.rewind();
        }
        finally
        {
            // Closing in finally releases the asset even when parsing throws; the reader only
            // wraps this stream, so closing it here is enough.
            if (inputStream != null)
            {
                inputStream.close();
            }
        }
    }


    @Override
    public Buffer getBuffer(BUFFER_TYPE bufferType)
    {
        // Stays null for BUFFER_TYPE_INDICES and for any buffer not yet loaded.
        Buffer result = null;
        switch (bufferType)
        {
            case BUFFER_TYPE_VERTEX:
                result = vertexBuffer;
                break;
            case BUFFER_TYPE_TEXTURE_COORD:
                result = texCoordBuffer;
                break;
            case BUFFER_TYPE_NORMALS:
                result = normalBuffer;
            default:
                break;
        }
        return result;
    }


    public int getVertexCount()
    {
        return vertexCount;
    }

}
