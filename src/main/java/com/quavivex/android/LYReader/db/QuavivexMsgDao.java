package com.quavivex.android.LYReader.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quavivex.android.LYReader.manager.AccountManager;
import com.quavivex.android.LYReader.model.TopicMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton DAO over the lectekmsg table. Every method except insert is scoped to the user from
 * AccountManager at call time. Each method opens the database and closes it again in its finally
 * block.
 */
public class QuavivexMsgDao {

    private static QuavivexMsgDao instance;
    private DBQuavivexOpenHelper dbHelper;

    private QuavivexMsgDao(Context context){
        dbHelper = new DBQuavivexOpenHelper(new DatabaseContext(context));
    }

    public static synchronized QuavivexMsgDao getInstance(Context context){
        if(instance == null){
            instance = new QuavivexMsgDao(context);
        }
        return instance;
    }

    private void closeResources(SQLiteDatabase db,Cursor qurey){
        if(db != null){
            db.close();
        }
        if(qurey != null){
            qurey.close();
        }
    }

    /**
     * 插入消息记录，失败时返回0
     */
    public long insertMessage(TopicMessage msg) {
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            // Several columns are filled from differently named getters: subjectName from
            // getSecondaryName, tagType from getDefaultCode, commentId from getPrivateTag, url
            // from getTertiaryText. queryMessages reads them back into the matching setters, so
            // both mappings must change together.
            values.put("userId", msg.getSecondaryId());
            values.put("msgSource", msg.getMsgSource());
            values.put("state", msg.getState());
            values.put("fromUserId", msg.getFromUserId());
            values.put("fromUserNickName", msg.getFromUserNickName());
            values.put("fromUserPhoto", msg.getFromUserPhoto());
            values.put("operateType", msg.getOperateType());
            values.put("subjectId", msg.getSubjectId());
            values.put("subjectName", msg.getSecondaryName());
            values.put("tagType", msg.getDefaultCode());
            values.put("description", msg.getDescription());
            values.put("topicId", msg.getTopicId());
            values.put("topicName", msg.getTopicName());
            values.put("topicPic", msg.getTopicPic());
            values.put("commentId", msg.getPrivateTag());
            values.put("recordTime", msg.getRecordTime());
            values.put("url", msg.getTertiaryText());
            // Returns -1 when SQLite rejects the row. The 0 below is returned only when an
            // exception is thrown.
            long row = db.insert("lectekmsg", null, values);
            return row;
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            closeResources(db,null);
        }
        return 0;
    }

    /**
     * 更新当前用户的消息记录
     */
    public int updateMessage(TopicMessage msg) {
        SQLiteDatabase db = null;
        int row = 0;
        try {
            db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("userId", msg.getSecondaryId());
            values.put("msgSource", msg.getMsgSource());
            values.put("state", msg.getState());
            values.put("fromUserId", msg.getFromUserId());
            values.put("fromUserNickName", msg.getFromUserNickName());
            values.put("fromUserPhoto", msg.getFromUserPhoto());
            values.put("operateType", msg.getOperateType());
            values.put("subjectId", msg.getSubjectId());
            values.put("subjectName", msg.getSecondaryName());
            values.put("tagType", msg.getDefaultCode());
            values.put("description", msg.getDescription());
            values.put("topicId", msg.getTopicId());
            values.put("topicName", msg.getTopicName());
            values.put("topicPic", msg.getTopicPic());
            values.put("commentId", msg.getPrivateTag());
            values.put("recordTime", msg.getRecordTime());
            values.put("url", msg.getTertiaryText());
            // The where clause matches every row of the current user, so all of that user's
            // messages receive these same values. The result is the number of rows changed. Any
            // exception, including one from looking up the current user, leaves it at 0.
            row = db.update("lectekmsg", values,"userId=?" ,new String[]{AccountManager.getInstance().getCurrentUser().getUserId()});
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            closeResources(db,null);
        }
        return row;
    }

    /**
     * 查询当前用户的消息，按id倒序
     */
    public List<TopicMessage> queryMessages() {
        List<TopicMessage> lists = null;
        SQLiteDatabase db = null;
        try {
            lists = new ArrayList<TopicMessage>();
            db = dbHelper.getWritableDatabase();
            // Highest id first. The list is empty when the user has no rows, and keeps the rows
            // read before any exception.
            Cursor query = db.rawQuery("select * from lectekmsg where userId=? order by id desc",
                    new String[] {AccountManager.getInstance().getCurrentUser().getUserId()});
            while(query.moveToNext()){
                TopicMessage msg = new TopicMessage();
                msg.setFromUserId(query.getString(query.getColumnIndex("userId")));
                msg.setMsgSource(query.getInt(query.getColumnIndex("msgSource")));
                msg.setState(query.getInt(query.getColumnIndex("state")));
                msg.setFromUserId(query.getString(query.getColumnIndex("fromUserId")));
                msg.setFromUserNickName(query.getString(query.getColumnIndex("fromUserNickName")));
                msg.setFromUserPhoto(query.getString(query.getColumnIndex("fromUserPhoto")));
                msg.setOperateType(query.getString(query.getColumnIndex("operateType")));
                msg.setSubjectId(query.getString(query.getColumnIndex("subjectId")));
                msg.setSecondaryName(query.getString(query.getColumnIndex("subjectName")));
                msg.setDefaultCode(query.getString(query.getColumnIndex("tagType")));
                msg.setDescription(query.getString(query.getColumnIndex("description")));
                msg.setTopicId(query.getInt(query.getColumnIndex("topicId")));
                msg.setTopicName(query.getString(query.getColumnIndex("topicName")));
                msg.setTopicPic(query.getString(query.getColumnIndex("topicPic")));
                msg.setPrivateTag(query.getString(query.getColumnIndex("commentId")));
                msg.setRecordTime(query.getString(query.getColumnIndex("recordTime")));
                msg.setTertiaryText(query.getString(query.getColumnIndex("url")));
                lists.add(msg);
            }
            query.close();
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            closeResources(db,null);
        }
        return lists;
    }



    /**
     * 统计当前用户state为0的消息数
     */
    public int countUnread() {
        SQLiteDatabase db = null;
        int count = 0;
        try {
            db = dbHelper.getWritableDatabase();
            // The state is bound as the string "0". Per the method doc, rows with state 0 are the
            // ones counted.
            Cursor query = db.rawQuery(
                    "select count(*) from lectekmsg where userId=? and state=?",
                    new String[]{AccountManager.getInstance().getCurrentUser().getUserId(),"0"});
            // count(*) always yields exactly one row. count stays 0 only if an exception is thrown
            // first.
            if(query.moveToNext()){
                count = query.getInt(0);
            }
            query.close();
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            closeResources(db,null);
        }
        return count;
    }

}
