package com.cynonex.newktvorder.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.cynonex.EvFramework.util.EvLog;
import com.cynonex.newktvorder.bean.Material;
import com.cynonex.newktvorder.bean.MaterialCategory;
import com.cynonex.newktvorder.bean.Photo;
import com.cynonex.newktvorder.bean.Price;
import com.cynonex.newktvorder.db.databasebuilder.MaterialDatabaseBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Meal information data access class
 */
public class MaterialDao extends BaseDao<Material> {
    // Table name
    private static final String TABLE = "TBL_Material";
    /**
     * The photo and category tables hold one row per material link, keyed by MaterialID and
     * filtered by SignType like the material table.
     */
    private static final String TABLE_PHOTO = "TBL_MaterialPhoto";
    private static final String TABLE_CATEGORY = "TBL_MaterialCategory";

    // Category log TAG
    private static final String TAG = MaterialDao.class.getSimpleName();

    /**
     * Constructor function
     *
     * @param context Application context
     */
    public MaterialDao(Context context) {
        super(context);
    }

    /**
     * Add a material info
     *
     * @param aMaterial A material data object
     * @return Whether the insertion was successful. Succeeded returns TRUE; otherwise, returns FALSE.
     */
    public boolean addMaterial(Material aMaterial, int SignType) {
        boolean isSuccess = true;
        try {
            MaterialDatabaseBuilder builder = new MaterialDatabaseBuilder();
            // The builder stores SignType with each row so the selects and deletes below can limit
            // themselves to it.
            long ret = insert(TABLE, builder.deconstruct(aMaterial, SignType));
            // A row id of -1 marks an insert that did not store the row.
            if (-1 == ret) {
                // If FALSE is returned, the insertion failed
                isSuccess = false;
            }
        } catch (SQLException e) {
            isSuccess = false;
        }
        return isSuccess;
    }

    /**
     * Add a list of materials
     *
     * @param lstMaterial A list of materials
     * @return Whether the insertion was successful. Succeeded returns TRUE; otherwise, returns FALSE.
     */
    public boolean addListMaterial(List<Material> lstMaterial, int SignType) {
        boolean isSuccess = true;

        // Waiting to execute multiple statements in a transaction
        beginTransaction();

        // The try opens right after beginTransaction so endTransaction in finally runs on every
        // path, including when the loop throws.
        try {
            // An empty list runs no inserts, still commits, and returns true.
            for (Material aMaterial : lstMaterial) {
                // A failed insert throws, so the catch skips the commit and returns false.
                if (!addMaterial(aMaterial, SignType)) {
                    throw new SQLException();
                }
            }

            // All operations have been successful, so the transaction is flagged as success
            commit();
        } catch (Exception e) {
            EvLog.e(TAG, "添加物品列表异常！操作失败，进行回滚");
            isSuccess = false;
        } finally {
            endTransaction();
        }

        return isSuccess;
    }

    /**
     * Delete all material information
     *
     * @return Whether the deletion was successful. Success returns TRUE, otherwise, returns FALSE
     */
    public boolean deleteAllMaterial(int SignType) {
        boolean isSuccess = true;

        final String sql = "DELETE FROM " + TABLE +
                " WHERE SignType = " + SignType;
        try {
            // Only rows of this sign type are removed; a SQLException becomes a false result
            // instead of being thrown.
            execute(sql);
        } catch (SQLException e) {
            isSuccess = false;
        }

        return isSuccess;
    }

    /**
     * Select all material information
     *
     * @return List of various material information
     */
    public List<Material> selectAllMaterial(int SignType) {
        List<Material> lstResults = new ArrayList<Material>();

        // Select the fields
        final String SELECT = "SELECT MaterialSortID, MaterialID, MaterialName, MaterialPY, MaterialUnit, Remarks, MealType ";

        // Sorted by sort ID and then material ID, so materials of one sort come out next to each
        // other.
        String sql = SELECT + " FROM " + TABLE + " WHERE SignType = " + SignType + " ORDER BY MaterialSortID ASC, MaterialID ASC ";

        // Get the data
        Cursor cursor = null;
        try {
            cursor = rawQuery(sql, null);
            // A null cursor or zero rows leaves the list empty; the caller gets an empty list,
            // never null.
            if (null != cursor && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) // Fetch data until the end of the data table is reached
                    {
                        Material aMaterial = new Material();
                        aMaterial.setMaterialSortID(cursor.getInt(cursor.getColumnIndex("MaterialSortID")));
                        aMaterial.setMaterialID(cursor.getInt(cursor.getColumnIndex("MaterialID")));
                        aMaterial.setMaterialName(cursor.getString(cursor.getColumnIndex("MaterialName")));
                        aMaterial.setMaterialPY(cursor.getString(cursor.getColumnIndex("MaterialPY")));
                        aMaterial.setMaterialUnit(cursor.getString(cursor.getColumnIndex("MaterialUnit")));
                        aMaterial.setRemarks(cursor.getString(cursor.getColumnIndex("Remarks")));
                        aMaterial.setMealType(cursor.getInt(cursor.getColumnIndex("MealType")));
                        // The orderable flag is not read from the table; every loaded material
                        // starts as false.
                        aMaterial.setOrderable(false); // Dishes default to non-orderable
                        // Prices and photos are not joined here; these empty lists keep the fields
                        // non-null, and the rows come separately from selectAllPrice and
                        // selectAllPhoto.
                        aMaterial.setPriceList(new ArrayList<Price>());
                        aMaterial.setPhotos(new ArrayList<Photo>());

                        // Add the read data to the list to be returned
                        lstResults.add(aMaterial);

                        // Move to the next data
                        cursor.moveToNext();
                    }
                }
            }
        } finally {
            // Close the cursor to prevent memory leaks
            if (null != cursor) {
                try {
                    // A failure while closing is swallowed so it cannot replace an exception from
                    // the query or discard the collected rows.
                    cursor.close();
                } catch (Exception e) { /* Ignore */
                }
            }
        }

        return lstResults;
    }

    /**
     * Select all materials' price info
     *
     * @return List of various priced materials
     */
    public List<Price> selectAllPrice(int signType) {
        List<Price> lstResults = new ArrayList<Price>();

        // Select the fields
        final String SELECT = "SELECT MaterialID, PriceTypeID, SellPrice ";

        // Reads TBL_Price by name, ordered by PKID rather than by material, so prices of one
        // material may be spread through the list.
        String sql = SELECT + " FROM " + " TBL_Price " + " WHERE SignType = " + signType + " ORDER BY PKID ASC ";

        // Get the data
        Cursor cursor = null;
        try {
            cursor = rawQuery(sql, null);
            if (null != cursor && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) // Fetch data until the end of the data table is reached
                    {
                        Price aPrice = new Price();
                        aPrice.setMaterialID(cursor.getInt(cursor.getColumnIndex("MaterialID")));
                        aPrice.setPriceTypeID(cursor.getInt(cursor.getColumnIndex("PriceTypeID")));
                        // SellPrice is read as a string, so the text stored in the column reaches
                        // the Price unchanged.
                        aPrice.setSellPrice(cursor.getString(cursor.getColumnIndex("SellPrice")));
                        // Add the read data to the list to be returned
                        lstResults.add(aPrice);

                        // Move to the next data
                        cursor.moveToNext();
                    }
                }
            }
        } finally {
            // Close the cursor to prevent memory leaks
            if (null != cursor) {
                try {
                    cursor.close();
                } catch (Exception e) { /* Ignore */
                }
            }
        }

        return lstResults;
    }

    /**
     * Select all materials' category info
     *
     * @return List of various category materials
     */
    public List<MaterialCategory> selectAllMaterialCategory(int signType) {
        List<MaterialCategory> lstResults = new ArrayList<MaterialCategory>();

        // Select the fields
        final String SELECT = "SELECT MaterialID, MaterialSortID ";

        // Ordered by material ID, so all category links of one material are adjacent.
        String sql = SELECT + " FROM " + TABLE_CATEGORY + " WHERE SignType = " + signType + " ORDER BY MaterialID ASC ";

        // Get the data
        Cursor cursor = null;
        try {
            cursor = rawQuery(sql, null);
            if (null != cursor && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) // Fetch data until the end of the data table is reached
                    {
                        MaterialCategory aModel = new MaterialCategory();
                        aModel.setMaterialID(cursor.getInt(cursor.getColumnIndex("MaterialID")));
                        // The MaterialSortID column is stored in the model's sort ID field.
                        aModel.setSortID(cursor.getInt(cursor.getColumnIndex("MaterialSortID")));
                        // Add the read data to the list to be returned
                        lstResults.add(aModel);

                        // Move to the next data
                        cursor.moveToNext();
                    }
                }
            }
        } finally {
            // Close the cursor to prevent memory leaks
            if (null != cursor) {
                try {
                    cursor.close();
                } catch (Exception e) { /* Ignore */
                }
            }
        }

        return lstResults;
    }

    /**
     * Select all materials' photo info
     *
     * @return List of various photo information about materials
     */
    public List<Photo> selectAllPhoto(int signType) {
        List<Photo> lstResults = new ArrayList<Photo>();

        // Select the fields
        final String SELECT = "SELECT MaterialID, PicType, PicPath ";

        // Names TBL_MaterialPhoto directly; it is the same table that TABLE_PHOTO points to for
        // the photo insert and delete.
        String sql = SELECT + " FROM " + " TBL_MaterialPhoto " + " WHERE SignType = " + signType + " ORDER BY PKID ASC ";

        // Get the data
        Cursor cursor = null;
        try {
            cursor = rawQuery(sql, null);
            if (null != cursor && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) // Fetch data until the end of the data table is reached
                    {
                        Photo aPhoto = new Photo();
                        aPhoto.setMaterialID(cursor.getInt(cursor.getColumnIndex("MaterialID")));
                        aPhoto.setPicType(cursor.getInt(cursor.getColumnIndex("PicType")));
                        // The PicPath column is stored as the photo's URL.
                        aPhoto.setPicURL(cursor.getString(cursor.getColumnIndex("PicPath")));
                        // Add the read data to the list to be returned
                        lstResults.add(aPhoto);

                        // Move to the next data
                        cursor.moveToNext();
                    }
                }
            }
        } finally {
            // Close the cursor to prevent memory leaks
            if (null != cursor) {
                try {
                    cursor.close();
                } catch (Exception e) { /* Ignore */
                }
            }
        }

        return lstResults;
    }

    /**
     * Delete the material category
     *
     * @return Whether the deletion was successful. Success returns TRUE, otherwise, returns FALSE
     */
    public boolean deleteAllMaterialCategory(int SignType) {
        boolean isSuccess = true;

        // Removes only category links of this sign type; a SQLException becomes a false result.
        final String sql = "DELETE FROM " + TABLE_CATEGORY +
                " WHERE SignType = " + SignType;
        try {
            execute(sql);
        } catch (SQLException e) {
            isSuccess = false;
        }

        return isSuccess;
    }

    /**
     * Add material category
     */
    public boolean addMaterialCategory(String materialID, String sortID, int SignType) {
        boolean isSuccess = true;
        try {
            ContentValues values = new ContentValues();
            // Both IDs are put as strings; the column types in the table decide how SQLite stores
            // them.
            values.put("MaterialID", materialID);
            values.put("MaterialSortID", sortID);
            values.put("SignType", SignType);

            long ret = insert(TABLE_CATEGORY, values);
            if (-1 == ret) {
                // If FALSE is returned, the insertion failed
                isSuccess = false;
            }
        } catch (SQLException e) {
            isSuccess = false;
        }

        return isSuccess;
    }

    /**
     * Delete the material photo
     *
     * @param SignType Sign type of the photos to delete
     * @return Whether the deletion was successful. Success returns TRUE, otherwise, returns FALSE
     */
    public boolean deleteAllMaterialPhoto(int SignType) {
        boolean isSuccess = true;

        // Removes only photo rows of this sign type; a SQLException becomes a false result.
        final String sql = "DELETE FROM " + TABLE_PHOTO +
                " WHERE SignType = " + SignType;
        try {
            execute(sql);
        } catch (SQLException e) {
            isSuccess = false;
        }

        return isSuccess;
    }

    /**
     * Add material photo
     */
    public boolean addMaterialPhoto(Photo photo, int SignType) {
        boolean isSuccess = true;
        try {
            ContentValues values = new ContentValues();
            // These column names must match the ones selectAllPhoto reads back.
            values.put("MaterialID", photo.getMaterialID());
            values.put("PicType", photo.getPicType());
            values.put("PicPath", photo.getPicURL());
            values.put("SignType", SignType);

            // A row id of -1 marks an insert that did not store the row.
            long ret = insert(TABLE_PHOTO, values);
            if (-1 == ret) {
                // If FALSE is returned, the insertion failed
                isSuccess = false;
            }
        } catch (SQLException e) {
            isSuccess = false;
        }

        return isSuccess;
    }

}
