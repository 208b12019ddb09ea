/*
 * An item identified by a manufacturer part ID given at construction; it has no mapped attributes,
 * and it is valid when that ID is non-null.
 */
package com.i2.ds.solution.convert;

public class MfrItem extends ExploreItem {
    private String mfrPartID;

    public MfrItem(String mfrPartID) {
        super(null, null);
        this.mfrPartID = mfrPartID;
    }

    public String identification() {
        return mfrPartID;
    }

    public boolean isValid() {
        return (mfrPartID != null)
                ? true : false;
    }
}
