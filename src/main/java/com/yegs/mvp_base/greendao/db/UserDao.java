/*
 * Maps User objects to the nine-column USER table and back for the greenDAO base class, which
 * calls these hooks for inserts, updates, loads and key handling. Properties fixes each field's
 * ordinal and column. That same order drives the column list in createTable, the 1-based bind
 * indexes in both bindValues methods and the 0-based cursor offsets in readEntity, so a column
 * must be changed in all four together. The key is the nullable Long id stored in _id.
 */
package com.yegs.mvp_base.greendao.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import com.evdevex.mvp_base.beans.User;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** DAO for table "USER" (hand-written in the shape greenDAO's generator emits). */
public class UserDao extends AbstractDao<User, Long> {
  /**
   * Must match the name quoted in createTable and dropTable.
   */
  public static final String TABLENAME = "USER";

  public static class Properties {
    /**
     * Only Id is flagged as primary key (fourth argument true); its column is _id, while the
     * others use upper-case names matching createTable.
     */
    public static final Property Id = new Property(0, Long.class, "id", true, "_id");
    public static final Property Loginid = new Property(1, String.class, "loginid", false, "LOGINID");
    public static final Property Userid = new Property(2, String.class, "userid", false, "USERID");
    public static final Property Username = new Property(3, String.class, "username", false, "USERNAME");
    public static final Property Passwd = new Property(4, String.class, "passwd", false, "PASSWD");
    public static final Property Orgcode = new Property(5, String.class, "orgcode", false, "ORGCODE");
    public static final Property Orgname = new Property(6, String.class, "orgname", false, "ORGNAME");
    public static final Property Whcode = new Property(7, String.class, "whcode", false, "WHCODE");
    public static final Property Whname = new Property(8, String.class, "whname", false, "WHNAME");
  }

  public UserDao(DaoConfig config) { super(config); }

  public UserDao(DaoConfig config, DaoSession daoSession) { super(config, daoSession); }

  public static void createTable(Database db, boolean ifNotExists) {
    // Chooses between failing and skipping when USER already exists.
    String constraint = ifNotExists ? "IF NOT EXISTS " : "";
    // Because of AUTOINCREMENT on _id, an insert with a null id gets a new rowid that never reuses
    // a deleted row's; every other column is nullable TEXT.
    db.execSQL("CREATE TABLE " + constraint + "\"USER\" (" +
        "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
        "\"LOGINID\" TEXT," + // 1: loginid
        "\"USERID\" TEXT," + // 2: userid
        "\"USERNAME\" TEXT," + // 3: username
        "\"PASSWD\" TEXT," + // 4: passwd
        "\"ORGCODE\" TEXT," + // 5: orgcode
        "\"ORGNAME\" TEXT," + // 6: orgname
        "\"WHCODE\" TEXT," + // 7: whcode
        "\"WHNAME\" TEXT);"); // 8: whname
  }

  public static void dropTable(Database db, boolean ifExists) {
    db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER\"");
  }

  @Override
  protected final void bindValues(DatabaseStatement stmt, User entity) {
    // The statement is reused across rows and null fields are skipped rather than bound, so
    // without this clear a null would keep the previous row's value instead of becoming NULL.
    stmt.clearBindings();
    Long id = entity.getId();
    // Bind index is ordinal plus one: id at 1, whname at 9. A null id leaves _id NULL so SQLite
    // assigns the key.
    if (id != null) stmt.bindLong(1, id);
    String loginid = entity.getLoginid();
    if (loginid != null) stmt.bindString(2, loginid);
    String userid = entity.getUserid();
    if (userid != null) stmt.bindString(3, userid);
    String username = entity.getUsername();
    if (username != null) stmt.bindString(4, username);
    String passwd = entity.getPasswd();
    if (passwd != null) stmt.bindString(5, passwd);
    String orgcode = entity.getOrgcode();
    if (orgcode != null) stmt.bindString(6, orgcode);
    String orgname = entity.getOrgname();
    if (orgname != null) stmt.bindString(7, orgname);
    String whcode = entity.getWhcode();
    if (whcode != null) stmt.bindString(8, whcode);
    String whname = entity.getWhname();
    if (whname != null) stmt.bindString(9, whname);
  }

  @Override
  protected final void bindValues(SQLiteStatement stmt, User entity) {
    // Same binding as the DatabaseStatement version for the raw Android statement; the two must
    // stay identical or inserts would differ by path.
    stmt.clearBindings();
    Long id = entity.getId();
    if (id != null) stmt.bindLong(1, id);
    String loginid = entity.getLoginid();
    if (loginid != null) stmt.bindString(2, loginid);
    String userid = entity.getUserid();
    if (userid != null) stmt.bindString(3, userid);
    String username = entity.getUsername();
    if (username != null) stmt.bindString(4, username);
    String passwd = entity.getPasswd();
    if (passwd != null) stmt.bindString(5, passwd);
    String orgcode = entity.getOrgcode();
    if (orgcode != null) stmt.bindString(6, orgcode);
    String orgname = entity.getOrgname();
    if (orgname != null) stmt.bindString(7, orgname);
    String whcode = entity.getWhcode();
    if (whcode != null) stmt.bindString(8, whcode);
    String whname = entity.getWhname();
    if (whname != null) stmt.bindString(9, whname);
  }

  @Override
  public Long readKey(Cursor cursor, int offset) {
    // offset is where this entity's columns start in the cursor row; _id comes first, and NULL
    // yields null rather than 0.
    return cursor.isNull(offset) ? null : cursor.getLong(offset);
  }

  @Override
  public User readEntity(Cursor cursor, int offset) {
    // Reads offset through offset+8 in Properties order; with offset 0, USERNAME comes from index
    // 3 and WHNAME from 8. A NULL column yields null, not an empty string.
    return new User(
        cursor.isNull(offset) ? null : cursor.getLong(offset),
        cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
        cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
        cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
        cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4),
        cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5),
        cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6),
        cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7),
        cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
  }

  @Override
  public void readEntity(Cursor cursor, User entity, int offset) {
    // Overwrites every field of the given object, id included, with the same mapping as the
    // constructor form.
    entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
    entity.setLoginid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    entity.setUserid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    entity.setUsername(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    entity.setPasswd(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
    entity.setOrgcode(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
    entity.setOrgname(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
    entity.setWhcode(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
    entity.setWhname(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
  }

  @Override
  protected final Long updateKeyAfterInsert(User entity, long rowId) {
    // The base class supplies SQLite's rowId after insert; storing it makes hasKey true so later
    // updates and deletes target that row.
    entity.setId(rowId);
    return rowId;
  }

  @Override
  public Long getKey(User entity) { return entity != null ? entity.getId() : null; }

  @Override
  public boolean hasKey(User entity) { return entity.getId() != null; }

  @Override
  protected final boolean isEntityUpdateable() { return true; }
}
