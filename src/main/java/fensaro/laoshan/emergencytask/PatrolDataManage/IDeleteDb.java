package fensaro.laoshan.emergencytask.PatrolDataManage;

/**
 * Told by OfflineDataUpload when every offline table is empty.
 */
public interface IDeleteDb {
    void DeleteEnd(boolean isOk);
}
