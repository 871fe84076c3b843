/*
 * Mutable, serializable three-component float vector with in-place arithmetic, distance and value
 * equality.
 */
package com.velvotro.gi.tools;

import android.util.FloatMath;

import java.io.Serializable;

public class Vector implements Serializable {
    public float mX;
    public float mY;
    public float mZ;

    private static final long serialVersionUID = -2857911104823404672L;

    public Vector(final float pX, final float pY, final float pZ) {
        this.mX = pX;
        this.mY = pY;
        this.mZ = pZ;
    }

    public Vector() {
        this.mX = 0;
        this.mY = 0;
        this.mZ = 0;
    }

    /**
     * Copies the three components; the argument remains a separate object.
     */
    public void set(final Vector pVect) {
        this.mX = pVect.mX;
        this.mY = pVect.mY;
        this.mZ = pVect.mZ;
    }

    /**
     * Add the Vector pVect to this Vector
     */
    public Vector add(final Vector pVect) {
        // Mutates this vector and returns it, so calls chain: (1,2,3).add((1,1,1)).add((0,0,1))
        // leaves (2,3,5) in this object.
        mX += pVect.mX;
        mY += pVect.mY;
        mZ += pVect.mZ;
        return this;
    }

    /**
     * Subtracts componentwise in place, e.g. (5,5,5).sub((1,2,3)) gives (4,3,2), returned as this.
     */
    public Vector sub(final Vector pVect) {
        mX -= pVect.mX;
        mY -= pVect.mY;
        mZ -= pVect.mZ;
        return this;
    }

    /**
     * Euclidean distance: from (0,0,0) to (3,4,0), dx=3, dy=4 and dz=0, so sqrt(9+16)=5.
     */
    public float distance(final Vector pVect) {
        final float dx = pVect.mX - mX;
        final float dy = pVect.mY - mY;
        final float dz = pVect.mZ - mZ;

        return FloatMath.sqrt((dx * dx) + (dy * dy) + (dz * dz));

    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Hashes the same float bit patterns that equals() compares, so equal vectors hash alike.
        result = prime * result + Float.floatToIntBits(mX);
        result = prime * result + Float.floatToIntBits(mY);
        result = prime * result + Float.floatToIntBits(mZ);
        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final Vector other = (Vector) obj;
        // Compares raw float bits rather than using ==, so NaN equals NaN while 0.0f and -0.0f
        // differ.
        if (Float.floatToIntBits(mX) != Float.floatToIntBits(other.mX)) {
            return false;
        }
        if (Float.floatToIntBits(mY) != Float.floatToIntBits(other.mY)) {
            return false;
        }
        if (Float.floatToIntBits(mZ) != Float.floatToIntBits(other.mZ)) {
            return false;
        }
        return true;
    }

}
