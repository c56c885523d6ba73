/*
 * Holds the parsed reply of an attachment request: a wrapper whose single list carries one record
 * per attachment. Each record is a plain set of fields with paired getters and setters. Neither
 * class has any logic, so whatever fills them decides every value. Fields that are never set keep
 * Java defaults: null for the text fields and 0 for the int ones.
 */
package fensaro.laoshan.emergencytask.Data;

import java.util.List;

/**
 * 这个类是用来获取url请求回来连接转json的
 */
public class AttachmentsBean {

   /**
    * The field is named GetResourcesResult while its accessors say GetAttachmentsResult, so a
    * mapper that binds by field name looks for the key GetResourcesResult, and one that binds by
    * getter and setter names looks for GetAttachmentsResult.
    */
   private List<GetAttachmentsResultBean> GetResourcesResult;
    /**
     * Returns the stored list itself, not a copy, and returns null until the setter has run;
     * changes made through the returned list show up here.
     */
    public List<GetAttachmentsResultBean> getGetAttachmentsResult() {
        return GetResourcesResult;
    }

    /**
     * Keeps the given reference as it is; null is accepted and is later returned by the getter.
     */
    public void setGetAttachmentsResult(List<GetAttachmentsResultBean> GetResourcesResult) {
        this.GetResourcesResult = GetResourcesResult;
    }

    /**
     * Each record has one text field per attribute except FileSize, Level, Height, Width, Validity
     * and Pixel, which are int and read as 0 when never set.
     */
    public static class GetAttachmentsResultBean {//连接返回数据的内容格式
        /**
         * ID is kept as text, unlike the int-typed size and dimension fields below.
         */
        private String ID;
        private String OwnerModule;
        private String AssociationID;
        private String Name;
        private String Address;
        private String URL;
        private String CreateTime;
        private String ModifyTime;
        private String Creater;
        private String Modifier;
        private int FileSize;
        private String TextIntroduction;
        private int Level;
        private String PageID;
        private int Height;
        private int Width;
        private String IsDefault;
        private String DATASourse;
        private int Validity;
        private String FileType;
        private int Pixel;

        public String getAddress() {
            return Address;
        }

        public void setAddress(String Address) {
            this.Address = Address;
        }

        public String getAssociationID() {
            return AssociationID;
        }

        public void setAssociationID(String AssociationID) {
            this.AssociationID = AssociationID;
        }

        public String getCreateTime() {
            return CreateTime;
        }

        public void setCreateTime(String CreateTime) {
            this.CreateTime = CreateTime;
        }

        public String getCreater() {
            return Creater;
        }

        public void setCreater(String Creater) {
            this.Creater = Creater;
        }

        public String getDATASourse() {
            return DATASourse;
        }

        /**
         * The parameter is spelled DataSource, but it is stored into DATASourse, whose spelling
         * the getter and setter names repeat.
         */
        public void setDATASourse(String DataSource) {
            this.DATASourse = DataSource;
        }

        public int getFileSize() {
            return FileSize;
        }

        public void setFileSize(int FileSize) {
            this.FileSize = FileSize;
        }

        public String getFileType() {
            return FileType;
        }

        public void setFileType(String FileType) {
            this.FileType = FileType;
        }

        public int getHeight() {
            return Height;
        }

        public void setHeight(int Height) {
            this.Height = Height;
        }

        public String getID() {
            return ID;
        }

        public void setID(String Id) {
            this.ID = Id;
        }

        public String getIsDefault() {
            return IsDefault;
        }

        public void setIsDefault(String IsDefault) {
            this.IsDefault = IsDefault;
        }

        public int getLevel() {
            return Level;
        }

        public void setLevel(int Level) {
            this.Level = Level;
        }

        public String getModifier() {
            return Modifier;
        }

        public void setModifier(String Modifier) {
            this.Modifier = Modifier;
        }

        public String getModifyTime() {
            return ModifyTime;
        }

        public void setModifyTime(String ModifyTime) {
            this.ModifyTime = ModifyTime;
        }

        public String getName() {
            return Name;
        }

        public void setName(String Name) {
            this.Name = Name;
        }

        public String getOwnerModule() {
            return OwnerModule;
        }

        public void setOwnerModule(String OwnerModule) {
            this.OwnerModule = OwnerModule;
        }

        public String getPageID() {
            return PageID;
        }

        public void setPageID(String PageID) {
            this.PageID = PageID;
        }

        public int getPixel() {
            return Pixel;
        }

        public void setPixel(int Pixel) {
            this.Pixel = Pixel;
        }

        public String getTextIntroduction() {
            return TextIntroduction;
        }

        public void setTextIntroduction(String TextIntroduction) {
            this.TextIntroduction = TextIntroduction;
        }

        public String getURL() {
            return URL;
        }

        public void setURL(String URL) {
            this.URL = URL;
        }

        public int getValidity() {
            return Validity;
        }

        public void setValidity(int Validity) {
            this.Validity = Validity;
        }

        public int getWidth() {
            return Width;
        }

        public void setWidth(int Width) {
            this.Width = Width;
        }
    }
}
