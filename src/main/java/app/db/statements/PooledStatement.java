/*
 * Records parameter values (null, long, double, string, blob) by 1-based index in parallel arrays,
 * with a type code per slot. bindTo later replays them onto another StatementBinder, and getSql
 * exposes the stored SQL. Instances are recycled through a static pool keyed by capacity: obtain
 * reuses the smallest pooled instance with enough capacity or makes a new one, and release puts it
 * back. Calls are expected in the order obtain, bind values, bindTo, release.
 */
package app.db.statements;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import sql.StatementSource;
import sql.StatementBinder;

public class PooledStatement implements StatementSource, StatementBinder {
    // Released statements, keyed by capacity, for reuse by obtain().
    static final TreeMap<Integer, PooledStatement> pool=new TreeMap<>();
    final int capacity;
    final String[] strings;
    final double[] doubles;
    final long[] longs;
    final byte[][] blobs;
    private final int[] types;
    private volatile String sql;
    int bindCount;

    /**
     * Each array has capacity+1 slots, so indexes 1 to capacity fit and slot 0 is left unused.
     */
    private PooledStatement(int capacity){
        this.capacity=capacity;
        strings=new String[capacity+1];
        doubles=new double[capacity+1];
        longs=new long[capacity+1];
        blobs=new byte[capacity+1][];
        types=new int[capacity+1];
    }

    /**
     * Example: with capacities 4 and 8 pooled, a request for 5 removes and returns the 8, with
     * bindCount 5. A request for 9 finds no ceiling and builds a new statement outside the lock.
     */
    public static PooledStatement obtain(String sql,int capacity){
        synchronized(pool){
            Map.Entry<Integer,PooledStatement> ceiling=pool.ceilingEntry(capacity);
            if(ceiling!=null){
                pool.remove(ceiling.getKey());
                PooledStatement statement=ceiling.getValue();
                statement.init(sql,capacity);
                return statement;
            }
        }
        PooledStatement statement=new PooledStatement(capacity);
        statement.init(sql,capacity);
        return statement;
    }

    // Once the pool holds more than 15 entries, drops the largest ones until 10 remain.
    private static void trimPool(){
        if(pool.size()>15){
            int limit=pool.size()-10;
            final Iterator<Integer> iterator=pool.descendingKeySet().iterator();
            while(limit--!=0){
                iterator.next();
                iterator.remove();
            }
        }
    }

    public void release(){
        synchronized(pool){
            // Replaces any pooled statement of the same capacity, which then drops out of the
            // pool.
            pool.put(capacity,this);
            trimPool();
        }
    }

    @Override
    public void bindNull(int index){
        types[index]=1;
    }

    @Override
    public void bindDouble(int index,double value){
        types[index]=3;
        doubles[index]=value;
    }

    @Override
    public void bindLong(int index,long value){
        types[index]=2;
        longs[index]=value;
    }

    @Override
    public void bindTo(StatementBinder statement){
        // Replays only slots 1 to bindCount; a slot with type code 0 matches no case and is
        // skipped.
        for(int index=1;index<=bindCount;index++){
            switch(types[index]){
                case 1:
                    statement.bindNull(index);
                    break;
                case 2:
                    statement.bindLong(index,longs[index]);
                    break;
                case 3:
                    statement.bindDouble(index,doubles[index]);
                    break;
                case 4:
                    statement.bindString(index,strings[index]);
                    break;
                case 5:
                    statement.bindBlob(index,blobs[index]);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void close(){
    }

    @Override
    public void bindBlob(int index,byte[] value){
        types[index]=5;
        blobs[index]=value;
    }

    @Override
    public String getSql(){
        return sql;
    }

    /**
     * Sets bindCount to the requested count, which can be below the capacity of a reused instance.
     */
    void init(String sql,int bindCount){
        this.sql=sql;
        this.bindCount=bindCount;
    }

    @Override
    public void bindString(int index,String value){
        types[index]=4;
        strings[index]=value;
    }
}
