/*
 * Carries the same attachment fields as the nested record in AttachmentsBean, but as public fields
 * that are all text, including FileSize, Height, Width, Level, Validity and Pixel.
 */
package fensaro.laoshan.emergencytask.Data;

public class AttchFile {
    public String ID;
    public String OwnerModule;
    public String AssociationID;
    public String Name;
    public String Address;
    public String URL;
    public String CreateTime;
    public String ModifyTime;
    public String Creater;
    public String Modifier;
    public String FileSize;
    public String TextIntroduction;
    public String Level;
    public String PageID;
    public String Height;
    public String Width;
    public String IsDefault;
    public String DATASourse;
    public String Validity;
    public String FileType;
    public String Pixel;
}
