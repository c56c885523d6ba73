/*
 * Holds a paged file listing as plain mutable objects. The outer class has a response code and
 * message plus a DataBean, which holds paging numbers and a list of FileListBean entries, each
 * describing one stored file or directory. Every method only reads or writes one field, so nothing
 * validates, copies or derives values. Unset references stay null and unset numbers read 0 or
 * false, so a caller going through getData() and getFileList() must handle null at each step.
 */
package fensaro.laoshan.emergencytask.Data;

import java.util.List;

public class ImagesBean {

    /**
     * Unlike EventListBean and LoginBean, this envelope has no RspErrInfo field.
     */
    private String RspCode;
    private String RspMsg;
    private DataBean Data;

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

    public DataBean getData() {
        return Data;
    }

    public void setData(DataBean Data) {
        this.Data = Data;
    }

    public static class DataBean {

        /**
         * Page, PageSize and RecordCount are stored as given; no code here works out a page count
         * from them or checks that FileList holds at most PageSize entries.
         */
        private int Page;
        private int PageSize;
        private int RecordCount;
        /**
         * Stored by reference: the setter keeps the caller's list and the getter hands back that
         * same list, so edits show through both.
         */
        private List<FileListBean> FileList;

        public int getPage() {
            return Page;
        }

        public void setPage(int Page) {
            this.Page = Page;
        }

        public int getPageSize() {
            return PageSize;
        }

        public void setPageSize(int PageSize) {
            this.PageSize = PageSize;
        }

        public int getRecordCount() {
            return RecordCount;
        }

        public void setRecordCount(int RecordCount) {
            this.RecordCount = RecordCount;
        }

        public List<FileListBean> getFileList() {
            return FileList;
        }

        public void setFileList(List<FileListBean> FileList) {
            this.FileList = FileList;
        }

        /**
         * One file entry; name, extension and the paths are separate strings, and no code here
         * joins or checks them against each other.
         */
        public static class FileListBean {

            /**
             * ID is an int while FileID is a String, so each entry carries two separate
             * identifiers of different types.
             */
            private int ID;
            private String FileID;
            private String AssocModule;
            private Object AssocSubModule;
            private String AssocID;
            private String Folder;
            private String FileName;
            private String Extension;
            private String PhysicalPath;
            private String DownloadPath;
            /**
             * An int caps the size at 2147483647, so a larger value can't be held; an unset size
             * reads 0.
             */
            private int FileSize;
            /**
             * Md5 and SliceMd5 are Object, so whatever value is set is kept without any check of
             * its form.
             */
            private Object Md5;
            private Object SliceMd5;
            private Object Creater;
            private String CreateTime;
            private Object Modifier;
            private String ModifyTime;
            /**
             * Validity is an int with no meaning defined in this class.
             */
            private int Validity;
            private Object Extends1;
            private Object Extends2;
            /**
             * Extends3 is an int while Extends1 and Extends2 are Object, so only Extends3 can't be
             * null and reads 0 when unset.
             */
            private int Extends3;
            private boolean IsDirectory;
            private String Path;
            /**
             * Stored as given; nothing here derives PathDept from Path.
             */
            private int PathDept;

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

            public String getAssocModule() {
                return AssocModule;
            }

            public void setAssocModule(String AssocModule) {
                this.AssocModule = AssocModule;
            }

            public Object getAssocSubModule() {
                return AssocSubModule;
            }

            public void setAssocSubModule(Object AssocSubModule) {
                this.AssocSubModule = AssocSubModule;
            }

            public String getAssocID() {
                return AssocID;
            }

            public void setAssocID(String AssocID) {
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

            public int getExtends3() {
                return Extends3;
            }

            public void setExtends3(int Extends3) {
                this.Extends3 = Extends3;
            }

            /**
             * Uses the is prefix of boolean getters, which yields isIsDirectory for the
             * IsDirectory field; an unset value reads false.
             */
            public boolean isIsDirectory() {
                return IsDirectory;
            }

            public void setIsDirectory(boolean IsDirectory) {
                this.IsDirectory = IsDirectory;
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
        }
    }
}
