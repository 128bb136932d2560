/*
 * greenDAO data access object mapping the Address entity to the ADDRESS table, which has an
 * autoincrement _id key and a LINK text column. The DAO base class calls bindValues to fill insert
 * and update statements, readKey and readEntity to build values from query rows, and
 * updateKeyAfterInsert to copy the new row id back into the entity.
 */
package com.yegs.mvp_base.greendao.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import com.evdevex.mvp_base.beans.Address;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** DAO for table "ADDRESS" (hand-written in the shape greenDAO's generator emits). */
public class AddressDao extends AbstractDao<Address, Long> {
  public static final String TABLENAME = "ADDRESS";

  public static class Properties {
    /**
     * Property ordinals match column positions, 0 for _id and 1 for LINK; readEntity adds the same
     * numbers to offset.
     */
    public static final Property Id = new Property(0, Long.class, "id", true, "_id");
    public static final Property Link = new Property(1, String.class, "link", false, "LINK");
  }

  public AddressDao(DaoConfig config) { super(config); }

  public AddressDao(DaoConfig config, DaoSession daoSession) { super(config, daoSession); }

  public static void createTable(Database db, boolean ifNotExists) {
    String constraint = ifNotExists ? "IF NOT EXISTS " : "";
    db.execSQL("CREATE TABLE " + constraint + "\"ADDRESS\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"LINK\" TEXT);");
  }

  public static void dropTable(Database db, boolean ifExists) {
    db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ADDRESS\"");
  }

  @Override
  protected final void bindValues(DatabaseStatement stmt, Address entity) {
    // Bindings are cleared first because statements are reused. A null id or link then stays
    // unbound and is stored as SQL NULL, and a null id lets SQLite choose the next key.
    stmt.clearBindings();
    Long id = entity.getId();
    if (id != null) stmt.bindLong(1, id);
    String link = entity.getLink();
    if (link != null) stmt.bindString(2, link);
  }

  @Override
  protected final void bindValues(SQLiteStatement stmt, Address entity) {
    // Same binding as the variant above, for the platform statement type; the two must stay in
    // step.
    stmt.clearBindings();
    Long id = entity.getId();
    if (id != null) stmt.bindLong(1, id);
    String link = entity.getLink();
    if (link != null) stmt.bindString(2, link);
  }

  @Override
  public Long readKey(Cursor cursor, int offset) {
    // A NULL key column reads as null, not 0.
    return cursor.isNull(offset) ? null : cursor.getLong(offset);
  }

  @Override
  public Address readEntity(Cursor cursor, int offset) {
    return new Address(
        cursor.isNull(offset) ? null : cursor.getLong(offset),
        cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
  }

  @Override
  public void readEntity(Cursor cursor, Address entity, int offset) {
    entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
    entity.setLink(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
  }

  @Override
  protected final Long updateKeyAfterInsert(Address entity, long rowId) {
    // Copies the row id that SQLite assigned into the entity, so after an insert the entity holds
    // its key.
    entity.setId(rowId);
    return rowId;
  }

  @Override
  public Long getKey(Address entity) { return entity != null ? entity.getId() : null; }

  /**
   * A null id marks an entity that has not been stored yet.
   */
  @Override
  public boolean hasKey(Address entity) { return entity.getId() != null; }

  @Override
  protected final boolean isEntityUpdateable() { return true; }
}
