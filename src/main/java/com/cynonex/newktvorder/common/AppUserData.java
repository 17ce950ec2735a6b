/*
 * Keeps the logged-in staff member's session in one preference store named "appuserdata". It holds
 * boolean permission flags, boolean mobile-side parameters, the login name and password, staff and
 * present identifiers, a register name, and the last download times for three data modules. A
 * process-wide instance comes from getAppUserData, and every instance method reads or writes
 * through the Context stored there. No values are cached in fields, so each getter reads the store
 * and each setter writes it through a newly built SharePreferenceUtil. resetPermission and
 * resetParameter clear their groups of flags together, and isDownLoadMenuComplete checks that all
 * three download times have been recorded.
 */
package com.cynonex.newktvorder.common;

import android.content.Context;

import com.cynonex.EvFramework.util.io.SharePreferenceUtil;
import com.cynonex.EvFramework.util.lang.StringUtil;

public class AppUserData {
    /**
     * The single shared instance, created lazily by the first call to getAppUserData and never
     * replaced afterward.
     */
    private static AppUserData appUserData = null;
    /**
     * The Context behind every preference access in the instance methods; it is assigned only
     * once, from the first caller of getAppUserData.
     */
    private Context mContext;
    /**
     * Returns the shared instance and creates it on the first call. The context argument is stored
     * only on that first call and is ignored on every later call, so all reads and writes run
     * against the first caller's context.
     */
    public static AppUserData getAppUserData(Context context) {
        if(appUserData == null){
            appUserData = new AppUserData();
            appUserData.mContext = context;
        }
        return appUserData;
    }

    /**
     * Builds a new wrapper on each call with no store name given. Every instance method in this
     * class uses the named overload below instead.
     */
    public static SharePreferenceUtil getSharedPreferences(Context mContext) {
        return new SharePreferenceUtil(mContext);
    }
    /**
     * Builds a new wrapper for the named store on each call with nothing cached, so every accessor
     * below creates its own wrapper for "appuserdata".
     */
    public static SharePreferenceUtil getSharedPreferences(Context mContext, String name) {
        return new SharePreferenceUtil(mContext,name);
    }

    /**
     * 是否是测试模式
     */
    public static final String TestModal = "TestModal";
    /**
     * Reads the test-mode flag, passing false as the fallback value.
     */
    public boolean isTestModal(){
        return getSharedPreferences(mContext,"appuserdata").getValue(TestModal,false);
    }
    /**
     * The parameter shadows the static key constant, so this.TestModal is needed to reach the key
     * string "TestModal". Other setters whose parameter has the same name as their key use the
     * same pattern.
     */
    public void setTestModal(boolean TestModal){
        getSharedPreferences(mContext,"appuserdata").setValue(this.TestModal,TestModal);
    }

    /**
     * Clears all ten permission flags, with one separate preference write per flag. A permission
     * flag added below is not cleared here unless it is also added to this list.
     */
    public void resetPermission() {
        setPopedomOpenRoom(false);
        setPopedomCloseRoom(false);
        setPopedomTakeGuestRoom(false);
        setPopedomOrderWine(false);
        setPopedomPresentWine(false);
        setPopedomQuitWine(false);
        setPopedomQueyRoom(false);
        setPopedomConsignWine(false);
        setPopedomDrawWine(false);
        setPopedomRoomDrawWine(false);
    }

    /**
     * 是否允许开房
     */
    public static final String OpenRoom = "OpenRoom";
    /**
     * Each permission getter in this group reads its own key from "appuserdata" with false as the
     * fallback. The key strings are the constants' values, so changing a value stops the getter
     * from reaching entries saved under the old key.
     */
    public boolean getPopedomOpenRoom(){
        return getSharedPreferences(mContext,"appuserdata").getValue(OpenRoom,false);
    }
    /**
     * Stores the given value under the key; resetPermission calls this with false.
     */
    public void setPopedomOpenRoom(boolean OpenRoom){
        getSharedPreferences(mContext,"appuserdata").setValue(this.OpenRoom,OpenRoom);
    }

    /**
     * 是否允许关房
     */
    public static final String CloseRoom = "CloseRoom";
    public boolean getPopedomCloseRoom(){
        return getSharedPreferences(mContext,"appuserdata").getValue(CloseRoom,false);
    }
    public void setPopedomCloseRoom(boolean CloseRoom){
        getSharedPreferences(mContext,"appuserdata").setValue(this.CloseRoom,CloseRoom);
    }

    /**
     * 是否允许开客房
     */
    public static final String TakeGuestRoom = "TakeGuestRoom";
    public boolean getPopedomTakeGuestRoom(){
        return getSharedPreferences(mContext,"appuserdata").getValue(TakeGuestRoom,false);
    }
    public void setPopedomTakeGuestRoom(boolean TakeGuestRoom){
        getSharedPreferences(mContext,"appuserdata").setValue(this.TakeGuestRoom,TakeGuestRoom);
    }

    /**
     * 是否允许点酒
     */
    public static final String OrderWine = "OrderWine";
    public boolean getPopedomOrderWine(){
        return getSharedPreferences(mContext,"appuserdata").getValue(OrderWine,false);
    }
    public void setPopedomOrderWine(boolean OrderWine){
        getSharedPreferences(mContext,"appuserdata").setValue(this.OrderWine,OrderWine);
    }

    /**
     * 是否允许赠酒
     */
    public static final String PresentWine = "PresentWine";
    public boolean getPopedomPresentWine(){
        return getSharedPreferences(mContext,"appuserdata").getValue(PresentWine,false);
    }
    public void setPopedomPresentWine(boolean PresentWine){
        getSharedPreferences(mContext,"appuserdata").setValue(this.PresentWine,PresentWine);
    }

    /**
     * 是否允许退酒
     */
    public static final String QuitWine = "QuitWine";
    public boolean getPopedomQuitWine(){
        return getSharedPreferences(mContext,"appuserdata").getValue(QuitWine,false);
    }
    public void setPopedomQuitWine(boolean QuitWine){
        getSharedPreferences(mContext,"appuserdata").setValue(this.QuitWine,QuitWine);
    }

    /**
     * 是否允许查房
     */
    public static final String QueyRoom = "QueyRoom";
    /**
     * The key and method names use the spelling "QueyRoom", and the stored entry is written under
     * exactly that string.
     */
    public boolean getPopedomQueyRoom(){
        return getSharedPreferences(mContext,"appuserdata").getValue(QueyRoom,false);
    }
    public void setPopedomQueyRoom(boolean QueyRoom){
        getSharedPreferences(mContext,"appuserdata").setValue(this.QueyRoom,QueyRoom);
    }

    /**
     * 是否允许寄存
     */
    public static final String ConsignWine = "ConsignWine";
    public boolean getPopedomConsignWine(){
        return getSharedPreferences(mContext,"appuserdata").getValue(ConsignWine,false);
    }
    public void setPopedomConsignWine(boolean ConsignWine){
        getSharedPreferences(mContext,"appuserdata").setValue(this.ConsignWine,ConsignWine);
    }

    /**
     * 是否允许取酒
     */
    public static final String DrawWine = "DrawWine";
    public boolean getPopedomDrawWine(){
        return getSharedPreferences(mContext,"appuserdata").getValue(DrawWine,false);
    }
    public void setPopedomDrawWine(boolean DrawWine){
        getSharedPreferences(mContext,"appuserdata").setValue(this.DrawWine,DrawWine);
    }

    /**
     * 是否允许房间取酒
     */
    public static final String RoomDrawWine = "RoomDrawWine";
    public boolean getPopedomRoomDrawWine(){
        return getSharedPreferences(mContext,"appuserdata").getValue(RoomDrawWine,false);
    }
    public void setPopedomRoomDrawWine(boolean RoomDrawWine){
        getSharedPreferences(mContext,"appuserdata").setValue(this.RoomDrawWine,RoomDrawWine);
    }


    /**
     * Clears the six mobile-side parameter flags, one write each. The flags are set one by one, so
     * code that reads between the writes can see a partly reset group.
     */
    public void resetParameter() {
        setMobilePictureOrder(false);
        setMobileOrderSignature(false);
        setMobilePresentSignature(false);
        setMobileQuitSignature(false);
        setMobileConsignSignature(false);
        setMobileDrawSignature(false);
    }

    /**
     * 移动端 是否图片点单
     */
    public static final String MobilePictureOrder = "MobilePictureOrder";
    /**
     * The mobile parameter getters in this group follow the permission pattern: one key each, read
     * from "appuserdata" with false as the fallback.
     */
    public boolean getMobilePictureOrder(){
        return getSharedPreferences(mContext,"appuserdata").getValue(MobilePictureOrder,false);
    }
    public void setMobilePictureOrder(boolean MobilePictureOrder){
        getSharedPreferences(mContext,"appuserdata").setValue(this.MobilePictureOrder,MobilePictureOrder);
    }

    /**
     * 移动端 点单是否需要电子签名
     */
    public static final String MobileOrderSignature = "MobileOrderSignature";
    public boolean getMobileOrderSignature(){
        return getSharedPreferences(mContext,"appuserdata").getValue(MobileOrderSignature,false);
    }
    public void setMobileOrderSignature(boolean MobileOrderSignature){
        getSharedPreferences(mContext,"appuserdata").setValue(this.MobileOrderSignature,MobileOrderSignature);
    }

    /**
     * 移动端 赠单是否需要电子签名
     */
    public static final String MobilePresentSignature = "MobilePresentSignature";
    public boolean getMobilePresentSignature(){
        return getSharedPreferences(mContext,"appuserdata").getValue(MobilePresentSignature,false);
    }
    public void setMobilePresentSignature(boolean MobilePresentSignature){
        getSharedPreferences(mContext,"appuserdata").setValue(this.MobilePresentSignature,MobilePresentSignature);
    }

    /**
     * 移动端 退单是否需要电子签名
     */
    public static final String MobileQuitSignature = "MobileQuitSignature";
    public boolean getMobileQuitSignature(){
        return getSharedPreferences(mContext,"appuserdata").getValue(MobileQuitSignature,false);
    }
    public void setMobileQuitSignature(boolean MobileQuitSignature){
        getSharedPreferences(mContext,"appuserdata").setValue(this.MobileQuitSignature,MobileQuitSignature);
    }

    /**
     * 移动端 寄存单是否需要电子签名
     */
    public static final String MobileConsignSignature = "MobileConsignSignature";
    public boolean getMobileConsignSignature(){
        return getSharedPreferences(mContext,"appuserdata").getValue(MobileConsignSignature,false);
    }
    public void setMobileConsignSignature(boolean MobileConsignSignature){
        getSharedPreferences(mContext,"appuserdata").setValue(this.MobileConsignSignature,MobileConsignSignature);
    }

    /**
     * 移动端 取单是否需要电子签名
     */
    public static final String MobileDrawSignature = "MobileDrawSignature";
    public boolean getMobileDrawSignature(){
        return getSharedPreferences(mContext,"appuserdata").getValue(MobileDrawSignature,false);
    }
    public void setMobileDrawSignature(boolean MobileDrawSignature){
        getSharedPreferences(mContext,"appuserdata").setValue(this.MobileDrawSignature,MobileDrawSignature);
    }

    public static final String PRE_LoginSuccessLoginName = "PRE_LOGINSUCCESSLoginName";
    /**
     * Returns the saved login name, passing an empty string rather than null as the fallback.
     */
    public String getLoginSuccessLoginName(){
        return getSharedPreferences(mContext, "appuserdata").getValue(PRE_LoginSuccessLoginName,"");
    }
    /**
     * This setter names the key constant directly because the parameter name LoginName does not
     * shadow it.
     */
    public void setLoginSuccessLoginName(String LoginName){
        getSharedPreferences(mContext, "appuserdata")
                .setValue(PRE_LoginSuccessLoginName, LoginName);
    }

    public static final String PRE_LOGINSUCCESSPSW = "PRE_LOGINSUCCESSPSW";
    /**
     * Returns the password saved by setLoginSuccessPsw, with "" as the fallback. It shares the
     * "appuserdata" store with every other entry here.
     */
    public String getLoginSuccessPsw() {
        return getSharedPreferences(mContext, "appuserdata").getValue(PRE_LOGINSUCCESSPSW, "");
    }
    public void setLoginSuccessPsw(String psw) {
        getSharedPreferences(mContext, "appuserdata")
                .setValue(PRE_LOGINSUCCESSPSW, psw);
    }

    public static final String StaffCode = "StaffCode";
    /**
     * Staff code, ID and name are three independent string entries. Nothing here keeps them
     * consistent with one another, so a caller that changes the staff must set each of them.
     */
    public String getStaffCode(){
        return getSharedPreferences(mContext,"appuserdata").getValue(StaffCode, "");
    }
    public void setStaffCode(String StaffCode){
        getSharedPreferences(mContext,"appuserdata").setValue(this.StaffCode, StaffCode);

    }

    public static final String StaffID = "StaffID";
    public String getStaffID(){
        return getSharedPreferences(mContext,"appuserdata").getValue(StaffID, "");
    }
    public void setStaffID(String StaffID){
        getSharedPreferences(mContext,"appuserdata").setValue(this.StaffID, StaffID);
    }

    public static final String StaffName = "StaffName";
    public String getStaffName(){
        return getSharedPreferences(mContext,"appuserdata").getValue(StaffName, "");
    }
    public void setStaffName(String StaffName){
        getSharedPreferences(mContext,"appuserdata").setValue(this.StaffName, StaffName);
    }

    public static final String PresentID = "PresentID";
    /**
     * Present ID and name below are also stored as separate strings with "" as the fallback.
     */
    public String getPresentID(){
        return getSharedPreferences(mContext,"appuserdata").getValue(PresentID, "");
    }
    public void setPresentID(String PresentID){
        getSharedPreferences(mContext,"appuserdata").setValue(this.PresentID, PresentID);
    }

    public static final String PresentName = "PresentName";
    public String getPresentName(){
        return getSharedPreferences(mContext,"appuserdata").getValue(PresentName, "");
    }
    public void setPresentName(String PresentName){
        getSharedPreferences(mContext,"appuserdata").setValue(this.PresentName, PresentName);
    }

    public static final String REGISTER_NAME = "REGISTER_NAME";
    /**
     * Reads the register name from "appuserdata", passing "" as the fallback.
     */
    public String getRegisterName(){
        return getSharedPreferences(mContext, "appuserdata")
                .getValue(REGISTER_NAME,"");
    }
    public void setRegisterName(String aName){
        getSharedPreferences(mContext, "appuserdata")
                .setValue(REGISTER_NAME, aName);
    }

    /**
     * Keys for the last download time of each module; the "DOANTIME" prefix is part of the stored
     * key names.
     */
    public static final String DOANTIME_MATERIALSORT="DOANTIME_MATERIALSORT";
    public static final String DOANTIME_MATERIAL="DOANTIME_MATERIAL";
    public static final String DOANTIME_PRESENTSET="DOANTIME_PRESENTSET";

    /**
     * Module selectors passed to getDownloadTime and setDownloadTime. Any other int matches no
     * key.
     */
    public static final int MODULETYPE_MATERIALSORT=0;
    public static final int MODULETYPE_MATERIAL=1;
    public static final int MODULETYPE_PRESENTSET=2;

    /**
     * Picks the key by module through a chain of ternaries. For example, downloadtype 1 fails the
     * first test, matches the second and reads DOANTIME_MATERIAL. A downloadtype of 3 matches none
     * of the tests and returns "" without reading the store.
     */
    public String getDownloadTime(int downloadtype){
        SharePreferenceUtil aitecPreferenceLocal=getSharedPreferences(mContext,"appuserdata");
        return (downloadtype==MODULETYPE_MATERIALSORT)?aitecPreferenceLocal.getValue(DOANTIME_MATERIALSORT, ""):
                (downloadtype==MODULETYPE_MATERIAL)?aitecPreferenceLocal.getValue(DOANTIME_MATERIAL, ""):
                (downloadtype==MODULETYPE_PRESENTSET)?aitecPreferenceLocal.getValue(DOANTIME_PRESENTSET, ""):"";
    }
    /**
     * Writes the time for the matching module. An unknown type writes nothing and raises no error.
     * downloadTime is stored exactly as given, with no format check.
     */
    public void setDownloadTime(int downloadtype,String downloadTime){
        SharePreferenceUtil aitecPreferenceLocal=getSharedPreferences(mContext,"appuserdata");
        if(downloadtype==MODULETYPE_MATERIALSORT){
            aitecPreferenceLocal.setValue(DOANTIME_MATERIALSORT,downloadTime);
        }else if(downloadtype==MODULETYPE_MATERIAL){
            aitecPreferenceLocal.setValue(DOANTIME_MATERIAL,downloadTime);
        }else if(downloadtype==MODULETYPE_PRESENTSET){
            aitecPreferenceLocal.setValue(DOANTIME_PRESENTSET,downloadTime);
        }
    }
    /**
     * Returns true only when StringUtil.isEmpty reports each of the three module download times as
     * non-empty. For example, if the sort and material times are set but the present-set time is
     * still "", the result is false. The && chain stops at the first empty time, so the later
     * times are not read.
     */
    public Boolean isDownLoadMenuComplete(){
        // A boxed Boolean that starts at false; both return paths hand back this same variable.
        Boolean is=false;
        if(!StringUtil.isEmpty(getDownloadTime(MODULETYPE_MATERIALSORT))
                &&!StringUtil.isEmpty(getDownloadTime(MODULETYPE_MATERIAL))
                &&!StringUtil.isEmpty(getDownloadTime(MODULETYPE_PRESENTSET))){
            is=true;
            return is;
        }
        return is;
    }


}
