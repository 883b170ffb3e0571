/*
 * Runs one write statement: execute acquires a statement, lets the subclass bind spec onto it,
 * executes it, and releases it even when binding or execution throws.
 */
package app.db.statements;

import androidx.room.h_2;

import sql.SqlStatement;

abstract public class StatementWriter extends RoomStatement{
    public StatementWriter(h_2 db){
        super(db);
    }

    public final void execute(Object spec){
        SqlStatement stmt = acquire();
        try{
            bind(stmt, spec);
            stmt.execute();
        }finally{
            release(stmt);
        }
    }
    protected abstract void bind(SqlStatement stmt, Object spec);
}
