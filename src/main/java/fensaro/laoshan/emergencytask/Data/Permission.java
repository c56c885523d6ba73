package fensaro.laoshan.emergencytask.Data;

/**
 * 权限
 */
public class Permission {
    /**
     * Every field starts as "" or 0, so none is null until set.
     */
    public String FuncCode = ""; //权限代码
    public String ImgName = ""; //权限小图标名字
    public int ImgId = 0; //权限小图标ID
    public String ImageUrl = ""; //权限小图标路径
    public String jumpUrl = ""; //权限加载地址
    public String Title = ""; //权限名称
}
