/*
 * Pairs a source host with the host it maps to, plus an optional parameter map, in final fields.
 * Equality, hashing and the string form all cover the same three fields, so instances built from
 * equal values compare equal and can serve as map keys or set members.
 */
package com.pelrizo.support.data;

import java.util.Map;
import java.util.Objects;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class LocalMapHostInfo {

    //映射域名
    private final String targetHost;

    private final String srcHost;

    //参数
    private final Map<?, ?> normalGeneralParams;

    public LocalMapHostInfo(String targetHost, String srcHost, Map<?, ?> normalGeneralParams) {
        this.targetHost = targetHost;
        this.srcHost = srcHost;
        this.normalGeneralParams = normalGeneralParams;

    }

    /**
     * Leaves the map null, which equals treats as matching any other null map.
     */
    public LocalMapHostInfo(String targetHost, String srcHost) {
        this(targetHost, srcHost, null);
    }

    // Bit 2 of mask set: normalGeneralParams defaults to null
    public LocalMapHostInfo(String targetHost, String srcHost, Map normalGeneralParams, int mask, DefaultConstructorMarker marker) {
        // A mask of 5 has bit 2 set, so null is used whatever map was passed; a mask of 1 keeps
        // the given map.
        this(targetHost, srcHost, (mask & 4) != 0 ? null : normalGeneralParams);
    }

    public final String getSrcHost() {
        return this.srcHost;
    }


    public final String getTargetHost() {
        return this.targetHost;
    }


    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof LocalMapHostInfo)) {
            return false;
        }
        LocalMapHostInfo localMapHostInfo = (LocalMapHostInfo) obj;
        // Objects.equals lets any of the three fields be null on either side.
        if (!Objects.equals(this.targetHost, localMapHostInfo.targetHost)) {
            return false;
        }
        if (!Objects.equals(this.srcHost, localMapHostInfo.srcHost)) {
            return false;
        }
        if (!Objects.equals(this.normalGeneralParams, localMapHostInfo.normalGeneralParams)) {
            return false;
        }
        return true;
    }


    /**
     * Combines the field hashes with multiplier 31 in the order equals compares them, so equal
     * instances hash alike.
     */
    @Override
    public int hashCode() {
        // A null host hashes as 0, as equals accepts nulls there.
        return (((Objects.hashCode(this.targetHost) * 31) + Objects.hashCode(this.srcHost)) * 31) + (this.normalGeneralParams == null ? 0 : this.normalGeneralParams.hashCode());
    }

    @Override
    public String toString() {
        return "LocalMapHostInfo(targetHost=" + this.targetHost + ", srcHost=" + this.srcHost + ", normalGeneralParams=" + this.normalGeneralParams + ")";
    }
}
