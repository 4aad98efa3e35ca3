/*
 * Maps one notification to the app_notification table through the xUtils database annotations.
 * Static helpers wrap the shared database from App.instance to save, update, delete, look up and
 * count notifications, while the instance accessors only read and write fields. Each helper
 * catches the database exception and prints it instead of throwing. The lookup, count and list
 * helpers then return null or 0, and the write helpers return nothing.
 */
package com.zalraria.model;

import com.zalraria.App;

import java.util.Date;
import java.util.List;

import org.xutils.ex.DbException;
import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "app_notification")
public class Notification {

    @Column(name = "haveRead")
    private boolean haveRead;
    /**
     * id is the table's primary key, which delete uses; notificationId is a separate column, which
     * findById uses.
     */
    @Column(isId = true, name = "id")
    private int id;
    @Column(name = "notificationId")
    private int notificationId;
    @Column(name = "title")
    private String title;
    @Column(name = "content")
    private String content;
    @Column(name = "createDate")
    private Date createDate;

    /**
     * Passes the primary key from getId(). A DbException is printed and swallowed, here and in
     * save and update, so the caller cannot tell whether the call took effect.
     */
    public static void delete(Notification notification) {
        try {
            App.instance.getDb().deleteById(Notification.class, notification.getId());
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Matches the argument against the notificationId column, not the id primary key, and returns
     * the first match. It returns null when no row matches or the query throws. For example,
     * findById(5) finds a row with notificationId 5 even if its id is 12.
     */
    public static Notification findById(int id) {
        Notification notification = null;
        try {
            notification = App.instance.getDb()
                    .selector(Notification.class)
                    .where("notificationId", "=", id)
                    .findFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return notification;
    }

    /**
     * Counts rows whose haveRead is false by loading them all and taking the list size. A null
     * result and a DbException both give 0, so a failure looks the same as having no unread
     * notifications.
     */
    public static int getNotReadCount() {
        try {
            List notificationList = App.instance.getDb().selector(Notification.class)
                    .where("haveRead", "=", false)
                    .findAll();
            if (notificationList != null) {
                return notificationList.size();
            } else {
                return 0;
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * A failure is printed and swallowed and null is returned, so callers must check for
     * null.
     */
    public static List<Notification> getNotificationList() {
        List notificationList = null;
        try {
            // orderBy with true sorts descending, so the newest createDate comes first.
            notificationList = App.instance.getDb().selector(Notification.class).orderBy("createDate", true).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return notificationList;
    }

    public static void save(Notification notification) {
        try {
            App.instance.getDb().save(notification);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses saveOrUpdate, so a notification with no existing row is inserted rather than ignored;
     * save inserts without this check.
     */
    public static void update(Notification notification) {
        try {
            App.instance.getDb().saveOrUpdate(notification);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public String getContent() {
        return this.content;
    }

    public Date getCreateDate() {
        return this.createDate;
    }

    public int getId() {
        return this.id;
    }

    public int getNotificationId() {
        return this.notificationId;
    }

    public String getTitle() {
        return this.title;
    }

    public boolean isHaveRead() {
        return this.haveRead;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public void setHaveRead(boolean haveRead) {
        this.haveRead = haveRead;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setNotificationId(int notificationId) {
        this.notificationId = notificationId;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
