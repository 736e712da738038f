/*
 * Defines the buffer-lookup contract for meshes: subclasses implement getBuffer per BUFFER_TYPE,
 * and the convenience getters forward to it with a fixed type. The protected helpers pack Java
 * arrays into direct buffers that subclasses can return from getBuffer.
 */
package com.dortevel.master.vuforia.VuforiaApplication.utils;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public abstract class MeshObject
{

    public enum BUFFER_TYPE
    {
        BUFFER_TYPE_VERTEX, BUFFER_TYPE_TEXTURE_COORD, BUFFER_TYPE_NORMALS, BUFFER_TYPE_INDICES
    }


    /**
     * Implementations may return null for a type they do not hold; AssetMesh does so for indices.
     */
    public abstract Buffer getBuffer(BUFFER_TYPE bufferType);


    public Buffer getVertexBuffer()
    {
        return getBuffer(BUFFER_TYPE.BUFFER_TYPE_VERTEX);
    }


    public Buffer getTexCoordBuffer()
    {
        return getBuffer(BUFFER_TYPE.BUFFER_TYPE_TEXTURE_COORD);
    }


    public Buffer getIndexBuffer()
    {
        return getBuffer(BUFFER_TYPE.BUFFER_TYPE_INDICES);
    }


    // Returns a little-endian direct buffer created out of the provided float array.
    protected Buffer createFloatBuffer(float[] array)
    {
        // Four bytes per float, so a 9-element array gives a 36-byte buffer.
        ByteBuffer bb = ByteBuffer.allocateDirect(array.length * 4);
        bb.order(ByteOrder.LITTLE_ENDIAN);

        for (float value : array)
        {
            bb.putFloat(value);
        }
        // Rewinding moves the position back to 0 so the caller reads from the first value.
        bb.rewind();

        return bb;
    }


    // Returns a little-endian direct buffer created out of the provided short array.
    protected Buffer createShortBuffer(short[] array)
    {
        // Two bytes per short, so 6 indices take 12 bytes.
        ByteBuffer bb = ByteBuffer.allocateDirect(array.length * 2);
        bb.order(ByteOrder.LITTLE_ENDIAN);

        for (short value : array)
        {
            bb.putShort(value);
        }
        bb.rewind();

        return bb;
    }
}
