/*
 * Stores and reads location track points in the local WatchtrackReport table through DBHelper.
 * Each static method opens its own DBHelper and closes it when done, so calls share no open
 * handle. AddWatchTrack inserts one point, LocalLoad and GetReportEventCount read rows whose
 * userId equals Property.UserId, and DeleteWatchTrack removes one row by id. Errors are printed
 * and not rethrown.
 */
package fensaro.laoshan.emergencytask.Data;

import android.content.Context;
import android.database.Cursor;

import fensaro.laoshan.emergencytask.Property;
import fensaro.laoshan.emergencytask.util.LogUtil;

import java.util.ArrayList;

/**
 * 轨迹记录，本地保存在 WatchtrackReport 表中
 */

public class WatchTrack {
	public  long   			ID;
	/**
	 * String fields start empty, so an unset field is inserted as an empty string rather than
	 * null.
	 */
	public String   userId="";
	
	public String   longitude="";
	public String   latitude="";
	
	public String dt="";

	
	
	
	
	
	/**
	 * Filters by Property.UserId, not by the userId of any object; if reading stops on an error,
	 * the rows read so far are returned.
	 */
	public static ArrayList<WatchTrack> LocalLoad(Context context)
	{
		ArrayList<WatchTrack> list=new ArrayList<WatchTrack>();
		

		DBHelper help     = null;
		Cursor   Cur      =null;
		
		try{
        help = new DBHelper(context);

        String sql = "select * from WatchtrackReport where userId =?";
        String[] args = new String[]{ String.valueOf(Property.UserId) };
        Cur = help.getReadableDatabase().rawQuery(sql, args);
        if(Cur.getCount()>0)
	        {
	    	    while(Cur.moveToNext())
	    		{
	               WatchTrack mr=new WatchTrack();
	               // The id column is read with getInt and widened to long.
	               mr.ID =Cur.getInt(Cur.getColumnIndex("id"));
	               mr.userId=Cur.getString(Cur.getColumnIndex("userId"));
	               mr.longitude =Cur.getString(Cur.getColumnIndex("longitude"));
	               mr.latitude =Cur.getString(Cur.getColumnIndex("latitude"));
	               mr.dt =Cur.getString(Cur.getColumnIndex("dt"));
	               list.add(mr);
	    		}
	        }			
        }
	    catch(Exception er)
	    {
	    	er.printStackTrace();
	    }
		finally
	    {
		 help.closeCursor(Cur);
		 help.close();
		}
		return list;
	}
	
	/**
	 * 统计当前用户的数据条数
	 */
	public static int GetReportEventCount(Context context)
	{
		int result=0;
		
		DBHelper help     = null;
		Cursor   Cur      =null;
		
		try{
        help = new DBHelper(context);

        String sql = "select * from WatchtrackReport where userId =?";
        String[] args = new String[]{ String.valueOf(Property.UserId) };
        // Counts by fetching every matching row and taking the cursor's row count.
        Cur = help.getReadableDatabase().rawQuery(sql, args);
        if(Cur.getCount()>0)
	        {
        	result=Cur.getCount();	
	        }			
        }
	    catch(Exception er)
	    {
	    	er.printStackTrace();
	    }
		finally
	    {
		 help.closeCursor(Cur);
		 help.close();
		}
		LogUtil.i(" WatchTrack count is "+result);
		return result;
	}
	
	
	
	
	
	/**
	 * 删除一条轨迹记录
	 * @return 删除失败时返回 false
	 */
	public static boolean DeleteWatchTrack(Context context,long id)
    {
    	 DBHelper help = new DBHelper(context);
         try
         {   
        	 // Returns true whenever execSQL does not throw, even if no row has this id.
        	 String sql = "delete from  WatchtrackReport where id = '"+ id+"';";
             help.execSQL(sql);
         }
         catch (Exception er)
         {
             er.printStackTrace();
             return false;
         }
         finally
         {
        	 help.close();
         }
         return true;
    }
	
	
	/**
	 * 将轨迹数据存入本地表中
	 */
	public static void AddWatchTrack(Context context, WatchTrack event)
	{
		DBHelper help = new DBHelper(context);
		if(event==null)return;
        try
        {
        
        	String sql = "insert into WatchtrackReport(userId,longitude,latitude,dt)" +
        		               " values (?,?,?,?);";
        	// Values are bound as arguments; LocalLoad later finds this point only if event.userId
        	// matches Property.UserId as text.
        	help.getWritableDatabase().execSQL(sql, new Object[]{
        		               event.userId, event.longitude, event.latitude, event.dt });
        }
        catch (Exception er)
        {
            er.printStackTrace();

        }
        finally
        {
        	help.close();
        }
    }
	
}
