/*
 * Holds a configuration-catalog response: a response code, message and untyped error info wrap a
 * DataBean describing one catalog, its child catalogs and its config items. A separate
 * GetConfigListResult list of Parameter is exposed through getPros. All methods only read or write
 * fields, so nothing here converts the config items into Parameter objects.
 */
package fensaro.laoshan.emergencytask.Data;

import java.util.ArrayList;
import java.util.List;

public class ParameterData {

    /**
     * No setter exists for this list, so within this class it stays null unless filled by a
     * field-name-based mapper; getPros returns it as is, without copying.
     */
    private ArrayList<Parameter> GetConfigListResult;

    public ArrayList<Parameter> getPros() {
        return GetConfigListResult;
    }

    private String RspCode;
    private String RspMsg;
    private Object RspErrInfo;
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

    public Object getRspErrInfo() {
        return RspErrInfo;
    }

    public void setRspErrInfo(Object RspErrInfo) {
        this.RspErrInfo = RspErrInfo;
    }

    public DataBean getData() {
        return Data;
    }

    public void setData(DataBean Data) {
        this.Data = Data;
    }

    public static class DataBean {

        private String CatalogId;
        /**
         * ParentId is stored as text; nothing here links a catalog to a parent object.
         */
        private String ParentId;
        private String CatalogKey;
        private String CatalogName;
        /**
         * A wildcard list, so its element type is unknown to callers and entries can only be read
         * as Object.
         */
        private List<?> Catalogs;
        private List<ItemsBean> Items;

        public String getCatalogId() {
            return CatalogId;
        }

        public void setCatalogId(String CatalogId) {
            this.CatalogId = CatalogId;
        }

        public String getParentId() {
            return ParentId;
        }

        public void setParentId(String ParentId) {
            this.ParentId = ParentId;
        }

        public String getCatalogKey() {
            return CatalogKey;
        }

        public void setCatalogKey(String CatalogKey) {
            this.CatalogKey = CatalogKey;
        }

        public String getCatalogName() {
            return CatalogName;
        }

        public void setCatalogName(String CatalogName) {
            this.CatalogName = CatalogName;
        }

        public List<?> getCatalogs() {
            return Catalogs;
        }

        public void setCatalogs(List<?> Catalogs) {
            this.Catalogs = Catalogs;
        }

        public List<ItemsBean> getItems() {
            return Items;
        }

        public void setItems(List<ItemsBean> Items) {
            this.Items = Items;
        }

        /**
         * One config entry; each carries its own CatalogId, and no code checks that it equals the
         * enclosing DataBean's CatalogId.
         */
        public static class ItemsBean {

            private String ConfigId;
            private String CatalogId;
            private String ConfigKey;
            private String ConfigName;
            /**
             * Kept as a String whatever it holds, so numeric or boolean settings need parsing by
             * the caller.
             */
            private String ConfigValue;

            public String getConfigId() {
                return ConfigId;
            }

            public void setConfigId(String ConfigId) {
                this.ConfigId = ConfigId;
            }

            public String getCatalogId() {
                return CatalogId;
            }

            public void setCatalogId(String CatalogId) {
                this.CatalogId = CatalogId;
            }

            public String getConfigKey() {
                return ConfigKey;
            }

            public void setConfigKey(String ConfigKey) {
                this.ConfigKey = ConfigKey;
            }

            public String getConfigName() {
                return ConfigName;
            }

            public void setConfigName(String ConfigName) {
                this.ConfigName = ConfigName;
            }

            public String getConfigValue() {
                return ConfigValue;
            }

            public void setConfigValue(String ConfigValue) {
                this.ConfigValue = ConfigValue;
            }
        }
    }
}
