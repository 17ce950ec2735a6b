/*
 * Maps Material beans to and from database rows. build reads seven named columns from the cursor's
 * current row, taking the sort and material IDs and the meal type as ints and the name, PY, unit
 * and remarks as strings, then copies them into a new Material through its setters.
 * deconstruct(Material, int) puts the same seven values into a ContentValues map under the same
 * names, plus the SignType argument. build does not read SignType, so writing a bean and reading
 * it back recovers everything except that tag.
 */
package com.cynonex.newktvorder.db.databasebuilder;

import android.content.ContentValues;
import android.database.Cursor;

import com.cynonex.newktvorder.bean.Material;

/**
 * @filename MaterialDatabaseBuilder
 * @description Material Builderor & Deconstructor from&to Database.
 */
public class MaterialDatabaseBuilder extends DatabaseBuilder<Material> {

    /**
     * FIELD_1 to FIELD_5 and FIELD_7 to FIELD_9 hold the column names. Both directions look
     * columns up through these constants, so each one must match the table's column name exactly.
     */
    private static final String FIELD_1 = "MaterialSortID";
    private static final String FIELD_2 = "MaterialID";
    private static final String FIELD_3 = "MaterialName";
    private static final String FIELD_4 = "MaterialPY";
    private static final String FIELD_5 = "MaterialUnit";
    private static final String FIELD_7 = "Remarks";
    private static final String FIELD_8 = "MealType";
    private static final String FIELD_9 = "SignType";

    @Override
    public Material build(Cursor cur) {
        // Each value is looked up by column name, so the order of columns in the query does not
        // matter. The cursor must be positioned on a row before build is called.
        int MaterialSortID = cur.getInt(cur.getColumnIndex(FIELD_1));
        int MaterialID = cur.getInt(cur.getColumnIndex(FIELD_2));
        String MaterialName = cur.getString(cur.getColumnIndex(FIELD_3));
        String MaterialPY = cur.getString(cur.getColumnIndex(FIELD_4));
        String MaterialUnit = cur.getString(cur.getColumnIndex(FIELD_5));
        String Remarks = cur.getString(cur.getColumnIndex(FIELD_7));
        int MealType = cur.getInt(cur.getColumnIndex(FIELD_8));
        Material aMaterial = new Material();
        aMaterial.setMaterialSortID(MaterialSortID);
        aMaterial.setMaterialID(MaterialID);
        aMaterial.setMaterialName(MaterialName);
        aMaterial.setMaterialPY(MaterialPY);
        aMaterial.setMaterialUnit(MaterialUnit);
        aMaterial.setRemarks(Remarks);
        aMaterial.setMealType(MealType);
        return aMaterial;
    }

    @Override
    public ContentValues deconstruct(Material t, int SignType) {
        ContentValues values = new ContentValues();
        values.put(FIELD_1, t.getMaterialSortID());
        values.put(FIELD_2, t.getMaterialID());
        values.put(FIELD_3, t.getMaterialName());
        values.put(FIELD_4, t.getMaterialPY());
        values.put(FIELD_5, t.getMaterialUnit());
        values.put(FIELD_7, t.getRemarks());
        values.put(FIELD_8, t.getMealType());
        // The SignType argument is the eighth entry. For example, saving a material with SignType
        // 2 stores the value 2 under the key SignType.
        values.put(FIELD_9, SignType);
        return values;
    }

    @Override
    public ContentValues deconstruct(Material t) {
        // Returns null; only the SignType overload produces values.
        return null;
    }
}
