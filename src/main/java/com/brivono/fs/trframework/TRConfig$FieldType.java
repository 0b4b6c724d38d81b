package com.brivono.fs.trframework;

/**
	Describes the field type of a config value.
*/
@SuppressWarnings("unused")
public enum TRConfig$FieldType {
    /**
     * Order and names define the set of config value types.
     */
    Integer,
    Long,
    String,
    Blob,
    Double
}
