/*
 * Selects which dictionary asset JsonDictionaryDataProvider loads: personalities or terms.
 */
package com.vallenia.weedypedia.model;

public enum DictionaryType {
    PERSONALITIES, TERMS
}
