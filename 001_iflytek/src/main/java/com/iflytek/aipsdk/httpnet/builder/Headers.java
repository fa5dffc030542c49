package com.iflytek.aipsdk.httpnet.builder;

import java.util.ArrayList;
import java.util.List;

/**
 * Immutable list of request headers; a name may appear more than once.
 */
public final class Headers {
    private final List<String> mNames;
    private final List<String> mValues;

    private Headers(Builder builder) {
        // Copies the builder's lists, so headers added to the builder after build() leave this
        // instance unchanged.
        this.mNames = new ArrayList<>(builder.mNames);
        this.mValues = new ArrayList<>(builder.mValues);
    }

    /**
     * Number of headers
     */
    public int size() {
        return mNames.size();
    }

    /**
     * Name of the header at index
     */
    public String name(int index) {
        return mNames.get(index);
    }

    /**
     * Value of the header at index
     */
    public String value(int index) {
        return mValues.get(index);
    }

    /**
     * Builder
     */
    public static final class Builder {
        private final List<String> mNames = new ArrayList<>();
        private final List<String> mValues = new ArrayList<>();

        /**
         * Adds a header.
         */
        public Builder add(String name, String value) {
            // Names and values are appended in pairs, so index i of both lists is always the same
            // header; order and repeats are kept.
            mNames.add(name);
            mValues.add(value);
            return this;
        }

        /**
         * Creates the headers from the builder's current state.
         */
        public Headers build() {
            return new Headers(this);
        }
    }
}
