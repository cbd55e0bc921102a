/*
 * Builds and binds the INSERT OR REPLACE statement that writes one RestaurantEntity into the
 * restaurants table. createQuery supplies the SQL with twelve placeholders, and bind fills them
 * from the entity's fields in the same column order.
 */
package com.selrerex.admin.data.local.db.dao

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

import com.selrerex.admin.data.local.db.entities.RestaurantEntity

class RestaurantEntityInsertAdapter : EntityInsertAdapter<RestaurantEntity>() {
    override fun createQuery(): String = "INSERT OR REPLACE INTO `restaurants` (`id`,`name`,`address`,`phoneNumber`,`currencyCode`,`isActive`,`isOpen`,`ownerPhoneNumber`,`pincode`,`gstin`,`fssaiNumber`,`isDeleted`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)"

    override fun bind(statement: SQLiteStatement, entity: RestaurantEntity) {
        // Placeholders are numbered from 1 in the column order of createQuery, so moving a column
        // in that list means moving its bind index too.
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.name)
        // Nullable text fields bind SQL NULL when absent. id, name and currencyCode go straight to
        // bindText, which takes a non-null string.
        val _tmpAddress: String? = entity.address
        if (_tmpAddress == null) {
            statement.bindNull(3)
        } else {
            statement.bindText(3, _tmpAddress)
        }
        val _tmpPhoneNumber: String? = entity.phoneNumber
        if (_tmpPhoneNumber == null) {
            statement.bindNull(4)
        } else {
            statement.bindText(4, _tmpPhoneNumber)
        }
        statement.bindText(5, entity.currencyCode)
        // Booleans are stored as integers, so isActive binds 1 for true and 0 for false; isOpen
        // and isDeleted follow the same rule.
        val _tmp: Int = if (entity.isActive) 1 else 0
        statement.bindLong(6, _tmp.toLong())
        val _tmp_1: Int = if (entity.isOpen) 1 else 0
        statement.bindLong(7, _tmp_1.toLong())
        val _tmpOwnerPhoneNumber: String? = entity.ownerPhoneNumber
        if (_tmpOwnerPhoneNumber == null) {
            statement.bindNull(8)
        } else {
            statement.bindText(8, _tmpOwnerPhoneNumber)
        }
        val _tmpPincode: String? = entity.pincode
        if (_tmpPincode == null) {
            statement.bindNull(9)
        } else {
            statement.bindText(9, _tmpPincode)
        }
        val _tmpGstin: String? = entity.gstin
        if (_tmpGstin == null) {
            statement.bindNull(10)
        } else {
            statement.bindText(10, _tmpGstin)
        }
        val _tmpFssaiNumber: String? = entity.fssaiNumber
        if (_tmpFssaiNumber == null) {
            statement.bindNull(11)
        } else {
            statement.bindText(11, _tmpFssaiNumber)
        }
        val _tmp_2: Int = if (entity.isDeleted) 1 else 0
        statement.bindLong(12, _tmp_2.toLong())
    }
}
