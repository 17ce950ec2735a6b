/*
 * Describes one drink category: a numeric ID, a name, a PY string, a picture reference and the
 * list of Taste entries attached to it. It only stores values, and toString includes the whole
 * Taste list through that list's own toString.
 */
package com.cynonex.newktvorder.bean;

import java.io.Serializable;
import java.util.List;

/**  
 * 酒水分类
 */
public class MaterialSort implements Serializable {
    private static final long serialVersionUID = 1L;
    private int MaterialSortID;
    private String MaterialSortName;
    private String MaterialSortPY;
    private String MaterialSortPicture;
    /**
     * Serializing a MaterialSort also writes this list, so the list object and every Taste in it
     * must be Serializable at that time; the getter returns the stored list, not a copy.
     */
    private List<Taste> MaterialRequest;

    public int getMaterialSortID() {
        return MaterialSortID;
    }

    public void setMaterialSortID(int materialSortID) {
        MaterialSortID = materialSortID;
    }

    public String getMaterialSortName() {
        return MaterialSortName;
    }

    public void setMaterialSortName(String materialSortName) {
        MaterialSortName = materialSortName;
    }

    public String getMaterialSortPY() {
        return MaterialSortPY;
    }

    public void setMaterialSortPY(String materialSortPY) {
        MaterialSortPY = materialSortPY;
    }

    public String getMaterialSortPicture() {
        return MaterialSortPicture;
    }

    public void setMaterialSortPicture(String materialSortPicture) {
        MaterialSortPicture = materialSortPicture;
    }

    public List<Taste> getMaterialRequest() {
        return MaterialRequest;
    }

    public void setMaterialRequest(List<Taste> materialRequest) {
        MaterialRequest = materialRequest;
    }

    @Override
    public String toString() {
        return "MaterialSort [MaterialSortID=" + MaterialSortID
                + ", MaterialSortName=" + MaterialSortName + ", MaterialSortPY="
                + MaterialSortPY + ", MaterialSortPicture="
                + MaterialSortPicture + ", MaterialRequest=" + MaterialRequest
                + "]";
    }

}
