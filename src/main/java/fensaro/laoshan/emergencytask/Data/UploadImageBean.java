/*
 * Holds an upload response as plain objects: a response code and message plus a list of DataBean
 * entries, one per file record returned. Every method only stores or returns a field, with no
 * checks or conversion, so the content depends entirely on whatever fills them.
 */
package fensaro.laoshan.emergencytask.Data;

import java.util.List;

public class UploadImageBean {

    private String RspCode;
    private String RspMsg;
    /**
     * Null until set; the getter returns the stored list itself, not a copy.
     */
    private List<DataBean> Data;

    public String getRspCode() {
        return RspCode;
    }

    public void setRspCode(String RspCode) {
        this.RspCode = RspCode;
    }

    public String getRspMsg() {
        return RspMsg;
    }

    public void setRspMsg(String RspMsg) {
        this.RspMsg = RspMsg;
    }

    public List<DataBean> getData() {
        return Data;
    }

    public void setData(List<DataBean> Data) {
        this.Data = Data;
    }

    /**
     * One file record. Primitive fields (ID, FileSize, Validity, Extends3, PathDept, IsDirectory)
     * read as 0, 0.0 or false when never set, so a missing value looks like a real zero. The
     * Object fields keep whatever value they receive, of any type.
     */
    public static class DataBean {

        /**
         * A numeric ID next to a String FileID; the two are separate values and nothing here links
         * them.
         */
        private int ID;
        private String FileID;
        private Object AssocModule;
        private Object AssocSubModule;
        private Object AssocID;
        /**
         * Folder, FileName and Extension are separate strings; nothing here combines them into a
         * full name.
         */
        private String Folder;
        private String FileName;
        private String Extension;
        /**
         * Path strings are stored as given; nothing here joins, checks or normalises them.
         */
        private String PhysicalPath;
        private String DownloadPath;
        /**
         * An int caps the size at 2147483647, just under 2 GiB.
         */
        private int FileSize;
        /**
         * Object-typed, so a hash arrives in whatever form it was given, and callers must cast or
         * convert it.
         */
        private Object Md5;
        private Object SliceMd5;
        private Object Creater;
        /**
         * Times are kept as raw strings, with no parsing or format check.
         */
        private String CreateTime;
        private Object Modifier;
        private String ModifyTime;
        /**
         * Validity is an int with no range check.
         */
        private int Validity;
        private Object Extends1;
        private Object Extends2;
        /**
         * The only Extends field typed as double; Extends1 and Extends2 are Object.
         */
        private double Extends3;
        private String Path;
        private int PathDept;
        private boolean IsDirectory;

        public int getID() {
            return ID;
        }

        public void setID(int ID) {
            this.ID = ID;
        }

        public String getFileID() {
            return FileID;
        }

        public void setFileID(String FileID) {
            this.FileID = FileID;
        }

        public Object getAssocModule() {
            return AssocModule;
        }

        public void setAssocModule(Object AssocModule) {
            this.AssocModule = AssocModule;
        }

        public Object getAssocSubModule() {
            return AssocSubModule;
        }

        public void setAssocSubModule(Object AssocSubModule) {
            this.AssocSubModule = AssocSubModule;
        }

        public Object getAssocID() {
            return AssocID;
        }

        public void setAssocID(Object AssocID) {
            this.AssocID = AssocID;
        }

        public String getFolder() {
            return Folder;
        }

        public void setFolder(String Folder) {
            this.Folder = Folder;
        }

        public String getFileName() {
            return FileName;
        }

        public void setFileName(String FileName) {
            this.FileName = FileName;
        }

        public String getExtension() {
            return Extension;
        }

        public void setExtension(String Extension) {
            this.Extension = Extension;
        }

        public String getPhysicalPath() {
            return PhysicalPath;
        }

        public void setPhysicalPath(String PhysicalPath) {
            this.PhysicalPath = PhysicalPath;
        }

        public String getDownloadPath() {
            return DownloadPath;
        }

        public void setDownloadPath(String DownloadPath) {
            this.DownloadPath = DownloadPath;
        }

        public int getFileSize() {
            return FileSize;
        }

        public void setFileSize(int FileSize) {
            this.FileSize = FileSize;
        }

        public Object getMd5() {
            return Md5;
        }

        public void setMd5(Object Md5) {
            this.Md5 = Md5;
        }

        public Object getSliceMd5() {
            return SliceMd5;
        }

        public void setSliceMd5(Object SliceMd5) {
            this.SliceMd5 = SliceMd5;
        }

        public Object getCreater() {
            return Creater;
        }

        public void setCreater(Object Creater) {
            this.Creater = Creater;
        }

        public String getCreateTime() {
            return CreateTime;
        }

        public void setCreateTime(String CreateTime) {
            this.CreateTime = CreateTime;
        }

        public Object getModifier() {
            return Modifier;
        }

        public void setModifier(Object Modifier) {
            this.Modifier = Modifier;
        }

        public String getModifyTime() {
            return ModifyTime;
        }

        public void setModifyTime(String ModifyTime) {
            this.ModifyTime = ModifyTime;
        }

        public int getValidity() {
            return Validity;
        }

        public void setValidity(int Validity) {
            this.Validity = Validity;
        }

        public Object getExtends1() {
            return Extends1;
        }

        public void setExtends1(Object Extends1) {
            this.Extends1 = Extends1;
        }

        public Object getExtends2() {
            return Extends2;
        }

        public void setExtends2(Object Extends2) {
            this.Extends2 = Extends2;
        }

        public double getExtends3() {
            return Extends3;
        }

        public void setExtends3(double Extends3) {
            this.Extends3 = Extends3;
        }

        public String getPath() {
            return Path;
        }

        public void setPath(String Path) {
            this.Path = Path;
        }

        public int getPathDept() {
            return PathDept;
        }

        public void setPathDept(int PathDept) {
            this.PathDept = PathDept;
        }

        /**
         * Named isIsDirectory because boolean getters put the is prefix before the field name
         * IsDirectory.
         */
        public boolean isIsDirectory() {
            return IsDirectory;
        }

        public void setIsDirectory(boolean IsDirectory) {
            this.IsDirectory = IsDirectory;
        }
    }
}
