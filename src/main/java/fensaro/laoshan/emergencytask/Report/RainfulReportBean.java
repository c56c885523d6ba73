/*
 * Gson target for the report-area reply: a status envelope (RspCode, RspMsg, RspErrInfo) wrapping
 * one catalog whose Items list holds the selectable areas. The activity treats RspCode "1" as
 * success, shows each item's ConfigName in the spinner and sends the selected item's ConfigValue
 * as ReportArea.
 */
package fensaro.laoshan.emergencytask.Report;

import java.util.List;

/**
 * 降雨量地址返回实体
 */

public class RainfulReportBean {

    private String RspCode;
    private String RspMsg;
    /**
     * Declared as Object, so Gson fills it with whatever shape the JSON holds, such as a map, list
     * or string, or null.
     */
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

    /**
     * The catalog inside Data. Items may be absent from the JSON, which leaves getItems null, and
     * the caller checks for that as well as for an empty list.
     */
    public static class DataBean {

        private String CatalogId;
        private String ParentId;
        private String CatalogKey;
        private String CatalogName;
        /**
         * An untyped list, for which Gson builds generic maps, lists or primitives from the JSON.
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
         * One selectable area. The spinner shows ConfigName and the report sends ConfigValue.
         */
        public static class ItemsBean {

            private String ConfigId;
            private String CatalogId;
            private String ConfigKey;
            private String ConfigName;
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
