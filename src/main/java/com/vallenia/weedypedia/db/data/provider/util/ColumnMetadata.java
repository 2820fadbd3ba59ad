package com.vallenia.weedypedia.db.data.provider.util;

/**
 * Columns in table.
 */
public interface ColumnMetadata {


    /**
     * Gets column name.
     *
     * @return Column name.
     */
    String getName();

    /**
     * Gets column type.
     *
     * @return Column type.
     */
    String getType();

    /**
     * Gets index of this column.
     *
     * @return Column index from 0.
     */
    int getIndex();

}
