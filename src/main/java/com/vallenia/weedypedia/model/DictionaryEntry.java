/*
 * Immutable term, definition and illustration triple that Android can pass between components as a
 * Parcelable; writeToParcel writes the three strings, and the private Parcel constructor, reached
 * through CREATOR, reads them back in the same order.
 */
package com.vallenia.weedypedia.model;

import android.os.Parcel;
import android.os.Parcelable;

public class DictionaryEntry implements Parcelable {

    private final String term;
    private final String definition;
    private final String illustration;

    public DictionaryEntry(String term, String definition, String illustration) {
        this.term = term;
        this.definition = definition;
        this.illustration = illustration;
    }

    /**
     * Reads fields in the order writeToParcel writes them; changing one order without the other
     * swaps the fields.
     */
    private DictionaryEntry(Parcel in) {
        this.term = in.readString();
        this.definition = in.readString();
        this.illustration = in.readString();
    }


    public String getTerm() {
        return term;
    }

    public String getDefinition() {
        return definition;
    }

    public String getIllustration() {
        return illustration;
    }

    @Override
    public String toString() {
        return term;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(this.term);
        out.writeString(this.definition);
        out.writeString(this.illustration);
    }

    /**
     * Required by Parcelable so the framework can rebuild single entries and arrays of them from a
     * Parcel.
     */
    public static final Parcelable.Creator<DictionaryEntry> CREATOR
            = new Parcelable.Creator<DictionaryEntry>() {
        public DictionaryEntry createFromParcel(Parcel in) {
            return new DictionaryEntry(in);
        }

        public DictionaryEntry[] newArray(int size) {
            return new DictionaryEntry[size];
        }
    };
}
