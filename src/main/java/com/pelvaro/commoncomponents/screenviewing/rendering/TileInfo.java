/*
 * Identifies a tile by column and row and may carry a data buffer; a tile without data counts as
 * blank. Tiles have value equality, a cached hash, and an ordering by column, then row, then hash.
 */
package com.pelvaro.commoncomponents.screenviewing.rendering;

import com.seltaren.foundation.utils.DataBuffer;

public class TileInfo implements Comparable<TileInfo> {

    public TileInfo(int column, int row) {
        _column = column;
        _row = row;
        _data = null;
    }
    
    public TileInfo(int column, int row, DataBuffer data) {
        _column = column;
        _row = row;
        _data = data;
    }

    public boolean isBlank() {
        return _data == null;
    }

    public DataBuffer getData() {
        return _data;
    }
    
    public int getColumn() {
        return _column;
    }
    
    public int getRow() {
        return _row;
    }
    
    @Override
    public boolean equals(Object obj) {
        boolean isEqual = true;

        if (this != obj) {
            if (!(obj instanceof TileInfo)) {
                isEqual = false;
            }
            else {
                TileInfo tileInfo = (TileInfo)obj;
                // Tiles are unequal when column or row differ, or when at least one side has data
                // and the two buffers are not both present and equal. Two blank tiles at the same
                // position are equal.
                if (this._column != tileInfo._column || this._row != tileInfo._row || 
                        ((this._data != null || tileInfo._data != null) && 
                         (this._data == null || !this._data.equals(tileInfo._data)))) {
                    isEqual = false;
                }
            }
        }

        return isEqual;
    }
    
    @Override
    public int hashCode() {
        // The hash is computed on the first call and then cached, which holds because no method
        // reassigns the fields after construction. Example: column 0, row 0, no data gives (0 +
        // 1083) * 19 + 0 = 20577.
        if (_hashCodeCalc) {
            int coHash = 19;
            int hash = (_column + 1083);
            hash = hash * coHash + _row;
            if (_data != null) {
                hash = hash * coHash + _data.hashCode();
            }

            _hashCode = hash;
            _hashCodeCalc = false;
        }

        return _hashCode;
    }

    @Override
    public int compareTo(TileInfo o) {
        if (this._column != o._column) {
            return this._column < o._column ? -1 : 1;
        }
        if (this._row != o._row) {
            return this._row < o._row ? -1 : 1;
        }
        // Tiles with the same column and row fall back to hash order, so tiles whose hashes match
        // compare as 0.
        int thisHash = this.hashCode();
        int thatHash = o.hashCode();
        
        return thisHash == thatHash ? 0 : (thisHash < thatHash ? -1 : 1);
    }
    
    
    private DataBuffer _data;
    private int _column;
    private int _row;
    
    private int _hashCode;
    private boolean _hashCodeCalc = true;

}
