/*
 * Maps each DAO operation onto a contract object built by reflection, then either queues the query
 * and returns a token (the int-returning calls) or runs it at once and returns a result, query or
 * Cursor (the Sync calls). Public methods pass a numeric operation code to private
 * executeOperation or executeOperationSync helpers, which resolve a contract through
 * getContractFromClassName, choose the query builder from that code, and hand the query to the
 * contract. The instance holds a weakly held context and listener, a token counter, a contract
 * cache for the cursor paths and a cache of multi-argument query templates. Once unload clears the
 * context, every later contract lookup throws.
 */
package com.welvatix.qugo.db.internal.impl;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.welvatix.qugo.db.QUGO_JOIN_TYPES;
import com.welvatix.qugo.db.QUGO_QUERY_TYPES;
import com.welvatix.qugo.db.QUGO_UPDATE_TYPES;
import com.welvatix.qugo.db.QugoDbManager;
import com.welvatix.qugo.db.QugoDbQueryListener;
import com.welvatix.qugo.db.QugoQueryResult;
import com.welvatix.qugo.db.QugoQueryTypes;
import com.welvatix.qugo.db.dao.QugoDAO;
import com.welvatix.qugo.db.exception.QugoDbException;
import com.welvatix.qugo.db.internal.QugoQuery;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

import unnamed.FeatureFlags;

/**
 * Routes each QugoDAO call to a contract class found by naming convention: CONTRACT_PACKAGE + the
 * DAO's simple class name + CONTRACT_IMPL, so a DAO class Foo maps to
 * com.welvatix.qugo.db.contract.impl.FooContractImpl. Methods returning int pass the contract a
 * token from getNextToken and return the contract's int; Sync methods return a result, query or
 * Cursor directly.
 */
public class QugoDbManagerImpl implements QugoDbManager {
    private static final String TAG = "QugoDbManagerImpl";
    private static final String CONTRACT_IMPL = "ContractImpl";
    /**
     * The simple class name is appended straight after this prefix, so the trailing dot is what
     * separates package from class.
     */
    private static final String CONTRACT_PACKAGE = "com.welvatix.qugo.db.contract.impl.";
    /**
     * Per-manager cache of contracts keyed by DAO simple class name. Only the cursor paths and
     * getCursorDao read or fill it; every other path builds a new contract on each call. Entries
     * are created without a query handler.
     */
    private HashMap<String, QugoDbContractImpl> implMap = new HashMap<String, QugoDbContractImpl>();
    /**
     * Multi-argument query templates keyed by the query type's string form. A template is added
     * only when no existing one has the same argument count, so each list gains one entry per
     * distinct count.
     */
    private HashMap<String, List<QugoQueryImpl>> queryMap = new HashMap<String, List<QugoQueryImpl>>();
    private static WeakHashMap<String, QugoDbContractImpl> qugoDbContractMap = new WeakHashMap<String, QugoDbContractImpl>();
    /**
     * Static, so the cached constructors are shared by every manager instance. Keys are weak, so
     * an entry may be dropped once its key string is no longer strongly referenced, and the next
     * lookup then repeats Class.forName.
     */
    private static WeakHashMap<String, Constructor<?>> qugoDbContractConstructorMap = new WeakHashMap<String, Constructor<?>>();
    /**
     * getContractFromClassName reads this on every call. After the context is collected or unload
     * clears it, lookups throw "Context out of scope!!".
     */
    private WeakReference<Context> context;
    private WeakReference<QugoDbQueryListener> dbListener;
    /**
     * Last token handed out. It starts at 100, so the first getNextToken call returns 101.
     */
    private int token = 100;
    /**
     * Read once at class load, so toggling the flag later has no effect on this class.
     */
    private static final boolean DEBUG_ON = FeatureFlags.isDebugEnabled();

    /**
     * A null listener reference leaves dbListener null, which getListener and
     * getContractFromClassName treat as no listener. The context reference is stored as given and
     * only dereferenced at the first contract lookup.
     */
    public QugoDbManagerImpl(WeakReference<Context> context,
            WeakReference<QugoDbQueryListener> listener) {
        this.context = context;
        if (listener != null) {
            this.dbListener = listener;
        }
    }

    /**
     * Passes a null query type through to the contract's list query builders.
     */
    private int executeOperation(int operation, List<QugoDAO> daoList) throws QugoDbException {
        return executeOperation(operation, daoList, null);
    }

    /**
     * Asynchronous list path. getClassNameFromDaoList enforces a single DAO class, the contract is
     * created with its query handler started, and the chosen query is queued under a fresh token.
     * An unsupported code throws before getNextToken runs, so the counter does not advance.
     */
    private int executeOperation(int operation, List<QugoDAO> daoList, QUGO_QUERY_TYPES queryTypes)
            throws QugoDbException {
        String className = getClassNameFromDaoList(daoList);
        if (DEBUG_ON) {
            Log.d(TAG, "executeOperation class name = " + className);
        }
        String contractName = CONTRACT_PACKAGE + className + CONTRACT_IMPL;
        QugoDbContractImpl contract = getContractFromClassName(className, contractName, true);
        QugoQueryImpl query = null;
        // 5 = delete list, 1 = insert list
        if (operation == 5) {
            query = (QugoQueryImpl) contract.getDeleteQuery(daoList, queryTypes);
        } else if (operation == 1) {
            query = (QugoQueryImpl) contract.getInsertQuery(daoList);
        } else {
            throw new QugoDbException("Only delete operation has multiple possible");
        }
        return contract.performDbOperation(query, getNextToken());
    }

    /**
     * Only operation 10 builds a query here. updateMultiple(List, ...) is the only caller and
     * passes 10.
     */
    private int executeOperation(int operation, List<QugoDAO> daoList, QUGO_UPDATE_TYPES updateType,
            QUGO_QUERY_TYPES queryType) throws QugoDbException {
        String className = getClassNameFromDaoList(daoList);
        if (DEBUG_ON) {
            Log.d(TAG, "executeOperation class name = " + className);
        }
        String contractName = CONTRACT_PACKAGE + className + CONTRACT_IMPL;
        QugoDbContractImpl contract = getContractFromClassName(className, contractName, true);
        QugoQueryImpl query = null;
        // 10 = update list
        if (operation == 10) {
            query = (QugoQueryImpl) contract.getUpdateQuery(daoList, updateType, queryType);
        }
        return contract.performDbOperation(query, getNextToken());
    }

    /**
     * Untyped single-DAO path. The operation code itself goes to the contract, which picks the
     * action; insert, delete, update and query pass 1, 2, 3 and 4.
     */
    private int executeOperation(int operation, QugoDAO qugoDAO) throws QugoDbException {
        String className = qugoDAO.getClass().getSimpleName();
        if (DEBUG_ON) {
            Log.d(TAG, "executeOperation class name = " + className);
        }
        String contractName = CONTRACT_PACKAGE + className + CONTRACT_IMPL;
        QugoDbContractImpl contract = getContractFromClassName(className, contractName, true);
        int token = contract.performDbOperation(operation, qugoDAO, getNextToken());
        return token;
    }

    /**
     * Typed update. The contract is constructed before the code check, so a wrong code still costs
     * a reflective lookup. The -1 default is never returned, because the only other branch throws.
     */
    private int executeOperation(int operation, QugoDAO qugoDAO, QUGO_UPDATE_TYPES updateType,
            QUGO_QUERY_TYPES queryType) throws QugoDbException {
        int token = -1;
        String className = qugoDAO.getClass().getSimpleName();
        if (DEBUG_ON) {
            Log.d(TAG, "insert class name = " + className);
        }
        String contractName = CONTRACT_PACKAGE + className + CONTRACT_IMPL;
        QugoDbContractImpl contract = getContractFromClassName(className, contractName, true);
        if (operation == 3) {
            QugoQueryImpl query = (QugoQueryImpl) contract.getUpdateQuery(qugoDAO, updateType, queryType);
            token = contract.performDbOperation(query, getNextToken());
        } else {
            throw new QugoDbException("Only Update and Query supports Types");
        }
        return token;
    }

    /**
     * Same flow as the typed update above, except that argumentValues is forwarded to
     * getMultipleUpdateQuery.
     */
    private int executeOperation(int operation, QugoDAO qugoDAO, QUGO_UPDATE_TYPES updateType,
            QUGO_QUERY_TYPES queryType, String[] argumentValues) throws QugoDbException {
        int token = -1;
        String className = qugoDAO.getClass().getSimpleName();
        if (DEBUG_ON) {
            Log.d(TAG, "insert class name = " + className);
        }
        String contractName = CONTRACT_PACKAGE + className + CONTRACT_IMPL;
        QugoDbContractImpl contract = getContractFromClassName(className, contractName, true);
        if (operation == 3) {
            QugoQueryImpl query = (QugoQueryImpl) contract.getMultipleUpdateQuery(qugoDAO, updateType,
                    queryType, argumentValues);
            token = contract.performDbOperation(query, getNextToken());
        } else {
            throw new QugoDbException("Only Update and Query supports Types");
        }
        return token;
    }

    /**
     * Typed single-DAO path. getQugoQuery chooses the builder from the operation code, and the
     * built query is queued under a new token that is returned to the caller.
     */
    private int executeOperation(int operation, QugoDAO qugoDAO, QugoQueryTypes queryType)
            throws QugoDbException {
        if (DEBUG_ON) {
            Log.v(TAG, " executeOperation operation = " + operation);
        }
        String className = qugoDAO.getClass().getSimpleName();
        String contractName = CONTRACT_PACKAGE + className + CONTRACT_IMPL;
        QugoDbContractImpl contract = getContractFromClassName(className, contractName, true);
        QugoQueryImpl query = getQugoQuery(contract, operation, qugoDAO, queryType);
        int token = contract.performDbOperation(query, getNextToken());
        return token;
    }

    /**
     * Scans for the first template whose selectionArgs length equals selectionCount; templates
     * with null selectionArgs never match. The match is returned as a copy so the caller can
     * overwrite its arguments without touching the cache. Example: with templates of 1 and 3
     * arguments, a request for 3 returns a copy of the second, and a request for 2 returns null.
     */
    private QugoQueryImpl getCachedQueryImpl(List<QugoQueryImpl> list, int selectionCount) {
        QugoQueryImpl qugoQueryImpl = null;
        int count = list.size();
        int cachedQueries = count;
        for (int index = 0; index < cachedQueries; index++) {
            QugoQueryImpl tempQuery = list.get(index);
            if (tempQuery.selectionArgs != null && tempQuery.selectionArgs.length == selectionCount) {
                qugoQueryImpl = tempQuery;
                break;
            }
        }
        if (qugoQueryImpl != null) {
            qugoQueryImpl = qugoQueryImpl.copy();
        }
        return qugoQueryImpl;
    }

    /**
     * Returns the simple class name shared by every DAO in the list. The first element fixes the
     * name, and any later element of another class throws. A null list throws, and a null element
     * fails on getClass.
     */
    private String getClassNameFromDaoList(List<QugoDAO> daoList) throws QugoDbException {

        String name = null;
        QugoDAO qugoDAO = null;
        List<QugoDAO> dAOs = daoList;
        if (dAOs == null) {
            throw new QugoDbException("List passed for multiple deletes cannot be null");
        }
        int len = dAOs.size();
        if (DEBUG_ON) {
            Log.d(TAG, "getClassNameFromDaoList list size = " + len);
        }
        // An empty list skips the loop and returns null. The contract name then becomes the
        // package plus "null" plus the suffix, and the lookup fails with "Contract class not found
        // for :null".
        if (len != 0) {
            for (int index = 0; index < len; index++) {
                qugoDAO = dAOs.get(index);

                if (name != null) {
                    if (DEBUG_ON) {
                        Log.d(TAG, "getClassNameFromDaoList name != null name = " + name);
                    }
                    if (!name.equals(qugoDAO.getClass().getSimpleName())) {
                        throw new QugoDbException(
                                "Different Types of QugoDAO objects cannot be deleted together");
                    }
                } else {
                    name = qugoDAO.getClass().getSimpleName();
                    if (DEBUG_ON) {
                        Log.d(TAG, "getClassNameFromDaoList name == null name = " + name);
                    }
                }
            }
        }
        return name;
    }

    /**
     * Builds a new multi-argument query on every call; unlike getMultipleQueryBasedOnArgs, it
     * neither reads nor fills queryMap.
     */
    private QugoQueryImpl getMultipleAsyncQueryBasedOnArgs(QugoDbContractImpl contract,
            QugoDAO daoQuery, String[] argumentValues, QUGO_QUERY_TYPES queryType)
            throws QugoDbException {
        QugoQueryImpl qugoQueryImpl = contract.getMultipleQuerySync(daoQuery, queryType,
                argumentValues);
        return qugoQueryImpl;
    }

    /**
     * On the first use of a query type, an empty list is created for it. A template with the same
     * argument count is then reused with argumentValues swapped in. On a miss, the contract builds
     * the query and a copy is stored. argumentValues must be non-null because its length selects
     * the template. Example: a first call with {"a","b"} builds and stores a two-argument
     * template, and a later call with {"c","d"} gets a copy carrying {"c","d"}.
     */
    private QugoQueryImpl getMultipleQueryBasedOnArgs(QugoDbContractImpl qugoDbContractImpl,
            QugoDAO daoQuery, String[] argumentValues, QUGO_QUERY_TYPES queryType)
            throws QugoDbException {
        if (DEBUG_ON) {
            Log.v(TAG, " getMultipleQueryBasedOnArgs queryTypes = " + queryType);
        }
        // The key is the enum's toString form, and a null type gives "null". clearSyncCache builds
        // the same key to find this list.
        List<QugoQueryImpl> queryList = queryMap.get(queryType + "");
        if (DEBUG_ON) {
            Log.v(TAG, " getMultipleQueryBasedOnArgs queryList = " + queryList);
        }
        if (queryList == null) {
            queryList = new ArrayList<QugoQueryImpl>();
            queryMap.put(queryType + "", queryList);
        }
        if (DEBUG_ON) {
            printCachceMap();
        }
        QugoQueryImpl qugoQueryImpl = getCachedQueryImpl(queryList, argumentValues.length);
        if (DEBUG_ON) {
            Log.v(TAG, " getMultipleQueryBasedOnArgs queryImpl = " + qugoQueryImpl);
        }
        if (qugoQueryImpl == null) {
            qugoQueryImpl = qugoDbContractImpl.getMultipleQuerySync(daoQuery, queryType,
                    argumentValues);
            // A copy is stored rather than the returned object, so a caller that changes its
            // result cannot alter the cached template.
            queryList.add(qugoQueryImpl.copy());
        } else {
            // Only the argument values change. Everything else comes from the template built by an
            // earlier call that had the same argument count.
            qugoQueryImpl.selectionArgs = argumentValues;
        }
        if (DEBUG_ON) {
            Log.v(TAG, " getMultipleQueryBasedOnArgs final queryImpl = " + qugoQueryImpl);
        }
        return qugoQueryImpl;
    }

    /**
     * Each builder gets queryType cast to the enum it expects. Pairing operation 3 with a query
     * type, or operation 2 or 4 with an update type, raises ClassCastException. Codes 1 and 5 are
     * rejected here.
     */
    private QugoQueryImpl getQugoQuery(QugoDbContractImpl contract, int operation,
            QugoDAO qugoDAO, QugoQueryTypes queryType) throws QugoDbException {
        QugoQueryImpl query = null;
        // 4 = query, 3 = update, 2 = delete
        if (operation == 4) {
            query = (QugoQueryImpl) contract.getQueryQuery(qugoDAO, (QUGO_QUERY_TYPES) queryType);
        } else if (operation == 3) {
            query = (QugoQueryImpl) contract.getUpdateQuery(qugoDAO, (QUGO_UPDATE_TYPES) queryType);
        } else if (operation == 2) {
            query = (QugoQueryImpl) contract.getDeleteQuery(qugoDAO, (QUGO_QUERY_TYPES) queryType);
        } else {
            throw new QugoDbException("Only Update and Query supports Types");
        }
        return query;
    }

    /**
     * Called only when debugging is on. It logs each cache key, its hash and its template list.
     */
    private void printCachceMap() {
        if (queryMap != null && queryMap.size() > 0) {
            Set<String> keySet = queryMap.keySet();
            for (String string : keySet) {
                Log.v(TAG, "printCachceMap queryMap Key = " + string + " hashcode = "
                        + string.hashCode());
                Log.v(TAG, "printCachceMap queryMap list = " + queryMap.get(string));
            }
        }
    }

    /**
     * Drops every cached template for one query type, so the next multi-argument call for that
     * type rebuilds its query through the contract. A list that exists but is empty is left in the
     * map.
     */
    @Override
    public void clearSyncCache(QUGO_QUERY_TYPES queryTypes) {

        List<QugoQueryImpl> queryList = queryMap.get(queryTypes + "");
        if (DEBUG_ON) {
            Log.v(TAG, " clearSyncCache queryTypes = " + queryTypes);
            Log.v(TAG, " clearSyncCache queryList = " + queryList);
        }
        if (queryList != null && queryList.size() > 0) {
            queryList.clear();

            queryMap.remove(queryTypes + "");
        }
    }

    @Override
    public int delete(QugoDAO qugoDAO) throws QugoDbException {
        return executeOperation(2, qugoDAO);
    }

    @Override
    public int delete(QugoDAO qugoDAO, QUGO_QUERY_TYPES queryType) throws QugoDbException {
        return executeOperation(2, qugoDAO, queryType);
    }

    /**
     * Asynchronous delete of a list whose DAOs must all share one class.
     */
    @Override
    public int delete(List<QugoDAO> daoList) throws QugoDbException {
        return executeOperation(5, daoList);
    }

    @Override
    public int delete(List<QugoDAO> daoList, QUGO_QUERY_TYPES queryType) throws QugoDbException {
        return executeOperation(5, daoList, queryType);
    }

    @Override
    public QugoQueryResult deleteSync(QugoDAO qugoDAO) throws QugoDbException {
        return executeOperationSync(2, qugoDAO);
    }

    @Override
    public QugoQueryResult deleteSync(QugoDAO qugoDAO, QUGO_QUERY_TYPES queryType)
            throws QugoDbException {
        return executeOperationSync(2, qugoDAO, queryType);
    }

    @Override
    public QugoQueryResult deleteSync(List<QugoDAO> daoList) throws QugoDbException {
        return executeOperationSync(5, daoList);
    }

    @Override
    public QugoQueryResult deleteSync(List<QugoDAO> daoList, QUGO_QUERY_TYPES queryType)
            throws QugoDbException {
        return executeOperationSync(5, daoList, queryType);
    }

    /**
     * contractName is passed to the contract's getDeleteQuery. The contract class itself is still
     * found from the DAOs' class name.
     */
    @Override
    public QugoQueryResult deleteSync(List<QugoDAO> daoList, QUGO_QUERY_TYPES queryType,
            String contractName) throws QugoDbException {
        return executeOperationSync(5, daoList, queryType, contractName);
    }

    /**
     * Returns null once the context has been collected or unload has cleared the reference.
     */
    public Context getContext() {
        return context.get();
    }

    /**
     * Reuses the implMap contract for this DAO class, creating and caching one without a query
     * handler on first use. The Cursor comes straight from the contract and is not closed here.
     */
    private Cursor executeOperationCursorSync(int operation, QugoDAO qugoDAO,
            QUGO_QUERY_TYPES queryType) throws QugoDbException {
        String className = qugoDAO.getClass().getSimpleName();
        String contractName = CONTRACT_PACKAGE + className + CONTRACT_IMPL;
        QugoDbContractImpl contract = implMap.get(className);
        if (contract == null) {
            contract = getContractFromClassName(className, contractName, false);
            implMap.put(className, contract);
        }
        QugoQueryImpl query = getQugoQuery(contract, operation, qugoDAO, queryType);
        Cursor cursor = contract.startQueryCursorSync(query);
        return cursor;
    }

    /**
     * Builds a new contract instead of using implMap, but shares queryMap templates with the
     * cursor variant. The operation code and a new token go to startQuerySync.
     */
    private QugoQueryResult executeOperationMultipleSync(int operation, QugoDAO qugoDAO,
            String[] argumentValues, QUGO_QUERY_TYPES queryType) throws QugoDbException {
        String className = qugoDAO.getClass().getSimpleName();
        String contractName = CONTRACT_PACKAGE + className + CONTRACT_IMPL;
        QugoDbContractImpl contract = getContractFromClassName(className, contractName, false);
        QugoQueryImpl query = getMultipleQueryBasedOnArgs(contract, qugoDAO, argumentValues,
                queryType);
        QugoQueryResult result = contract.startQuerySync(query, operation, getNextToken());
        return result;
    }

    /**
     * Untyped synchronous single-DAO path. The operation code goes directly to
     * performDbOperationSync, and the contract's query handler is not started.
     */
    private QugoQueryResult executeOperationSync(int operation, QugoDAO qugoDAO)
            throws QugoDbException {
        String className = qugoDAO.getClass().getSimpleName();
        if (DEBUG_ON) {
            Log.d(TAG, "executeOperationSync class name = " + className);
        }
        String contractName = CONTRACT_PACKAGE + className + CONTRACT_IMPL;
        QugoDbContractImpl contract = getContractFromClassName(className, contractName, false);
        QugoQueryResult result = contract.performDbOperationSync(operation, qugoDAO,
                getNextToken());
        return result;
    }

    /**
     * Uses both caches: the contract from implMap and the query from queryMap. The template is
     * chosen by the length of argumentValues.
     */
    private Cursor executeOperationCursorSync(int operation, QugoDAO qugoDAO,
            String[] argumentValues, QUGO_QUERY_TYPES queryType) throws QugoDbException {
        String className = qugoDAO.getClass().getSimpleName();
        QugoQueryImpl query = null;
        Cursor cursor = null;
        QugoDbContractImpl contract = implMap.get(className);
        if (contract == null) {
            String contractName = CONTRACT_PACKAGE + className + CONTRACT_IMPL;
            contract = getContractFromClassName(className, contractName, false);
            implMap.put(className, contract);
        }
        query = getMultipleQueryBasedOnArgs(contract, qugoDAO, argumentValues, queryType);
        cursor = contract.startQueryCursorSync(query);
        return cursor;
    }

    /**
     * Synchronous twin of the typed update. Any code other than 3 throws after the contract is
     * built.
     */
    private QugoQueryResult executeOperationSync(int operation, QugoDAO qugoDAO,
            QUGO_UPDATE_TYPES updateType, QUGO_QUERY_TYPES queryType) throws QugoDbException {
        QugoQueryResult result = null;
        String className = qugoDAO.getClass().getSimpleName();
        if (DEBUG_ON) {
            Log.d(TAG, "insert class name = " + className);
        }
        String contractName = CONTRACT_PACKAGE + className + CONTRACT_IMPL;
        QugoDbContractImpl contract = getContractFromClassName(className, contractName, false);
        if (operation == 3) {
            QugoQueryImpl query = (QugoQueryImpl) contract.getUpdateQuery(qugoDAO, updateType, queryType);
            result = contract.performDbOperationSync(query, getNextToken());
        } else {
            throw new QugoDbException("Only Update and Query supports Types");
        }
        return result;
    }

    /**
     * Synchronous twin of the multi-argument update: the query comes from getMultipleUpdateQuery
     * and runs at once.
     */
    private QugoQueryResult executeOperationSync(int operation, QugoDAO qugoDAO,
            QUGO_UPDATE_TYPES updateType, QUGO_QUERY_TYPES queryType, String[] argumentValues)
            throws QugoDbException {
        QugoQueryResult result = null;
        String className = qugoDAO.getClass().getSimpleName();
        if (DEBUG_ON) {
            Log.d(TAG, "insert class name = " + className);
        }
        String contractName = CONTRACT_PACKAGE + className + CONTRACT_IMPL;
        QugoDbContractImpl contract = getContractFromClassName(className, contractName, false);
        if (operation == 3) {
            QugoQueryImpl query = (QugoQueryImpl) contract.getMultipleUpdateQuery(qugoDAO, updateType,
                    queryType, argumentValues);
            result = contract.performDbOperationSync(query, getNextToken());
        } else {
            throw new QugoDbException("Only Update and Query supports Types");
        }
        return result;
    }

    /**
     * Synchronous counterpart of the typed single-DAO path. The result is returned instead of a
     * token.
     */
    private QugoQueryResult executeOperationSync(int operation, QugoDAO qugoDAO,
            QugoQueryTypes queryType) throws QugoDbException {
        String className = qugoDAO.getClass().getSimpleName();
        String contractName = CONTRACT_PACKAGE + className + CONTRACT_IMPL;
        QugoDbContractImpl contract = getContractFromClassName(className, contractName, false);
        QugoQueryImpl query = getQugoQuery(contract, operation, qugoDAO, queryType);
        QugoQueryResult result = contract.performDbOperationSync(query, getNextToken());
        return result;
    }

    private QugoQueryResult executeOperationSync(int operation, List<QugoDAO> daoList)
            throws QugoDbException {
        return executeOperationSync(operation, daoList, null);
    }

    /**
     * Synchronous list path. Unlike the asynchronous one, it also accepts operation 11, which
     * builds an insert-or-update query from the list and the type.
     */
    private QugoQueryResult executeOperationSync(int operation, List<QugoDAO> daoList,
            QUGO_QUERY_TYPES queryTypes) throws QugoDbException {
        String className = getClassNameFromDaoList(daoList);
        if (DEBUG_ON) {
            Log.d(TAG, "executeOperationSync class name = " + className);
        }
        String contractName = CONTRACT_PACKAGE + className + CONTRACT_IMPL;
        QugoDbContractImpl contract = getContractFromClassName(className, contractName, false);
        QugoQueryImpl query = null;
        // 5 = delete list, 1 = insert list, 11 = insert or update list
        if (operation == 5) {
            query = (QugoQueryImpl) contract.getDeleteQuery(daoList, queryTypes);
        } else if (operation == 1) {
            query = (QugoQueryImpl) contract.getInsertQuery(daoList);
        } else if (operation == 11) {
            query = (QugoQueryImpl) contract.getInsertUpdateQuery(daoList, queryTypes);
        } else {
            throw new QugoDbException("Only delete operation has multiple possible");
        }
        QugoQueryResult result = contract.performDbOperationSync(query, getNextToken());
        return result;
    }

    /**
     * Only delete and insert are accepted here, so operation 11 throws.
     */
    private QugoQueryResult executeOperationSync(int operation, List<QugoDAO> daoList,
            QUGO_QUERY_TYPES queryTypes, String contractName) throws QugoDbException {
        String className = getClassNameFromDaoList(daoList);
        if (DEBUG_ON) {
            Log.d(TAG, "executeOperationSync class name = " + className);
        }
        String contractNamePackage = CONTRACT_PACKAGE + className + CONTRACT_IMPL;
        QugoDbContractImpl contract = getContractFromClassName(className, contractNamePackage,
                false);
        QugoQueryImpl query = null;
        if (operation == 5) {
            query = (QugoQueryImpl) contract.getDeleteQuery(daoList, queryTypes, contractName);
        } else if (operation == 1) {
            query = (QugoQueryImpl) contract.getInsertQuery(daoList);
        } else {
            throw new QugoDbException("Only delete operation has multiple possible");
        }
        QugoQueryResult result = contract.performDbOperationSync(query, getNextToken());
        return result;
    }

    /**
     * Takes the class from the first DAO without the same-class check of getClassNameFromDaoList.
     * The list must be non-empty and non-null, or this line fails before any contract lookup.
     */
    private QugoQueryResult executeOperationSync(int operation, List<QugoDAO> daoList,
            QUGO_UPDATE_TYPES updateType, QUGO_QUERY_TYPES queryType) throws QugoDbException {
        QugoQueryResult result = null;
        String className = daoList.get(0).getClass().getSimpleName();
        if (DEBUG_ON) {
            Log.d(TAG, "insert class name = " + className);
        }
        String contractName = CONTRACT_PACKAGE + className + CONTRACT_IMPL;
        QugoDbContractImpl contract = getContractFromClassName(className, contractName, false);
        if (operation == 3) {
            QugoQueryImpl query = (QugoQueryImpl) contract.getUpdateQuery(daoList, updateType, queryType);
            result = contract.performDbOperationSync(query, getNextToken());
        } else {
            throw new QugoDbException("Only Update and Query supports Types");
        }
        return result;
    }

    /**
     * Always returns a newly constructed contract. The first call for a contract name loads the
     * class, reads its static URI_TYPE field (absence throws), takes the first declared
     * constructor, makes it accessible and caches it statically; later calls reuse it. The
     * instance is bound to the context's ContentResolver and the current listener. The
     * token-returning paths pass true to also start its query handler. Other reflection failures
     * are printed and the method returns null.
     */
    QugoDbContractImpl getContractFromClassName(String className, String contractName,
            boolean startQueryHandler) {
        try {
            if (DEBUG_ON) {
                Log.d(TAG, "getContractFromClassName class name = " + contractName);
                Log.d(TAG, "getContractFromClassName daoClass = " + className);
            }
            QugoDbContractImpl contract = null;
            try {
                Context context = this.context.get();
                if (context == null) {
                    throw new QugoDbException("Context out of scope!!");
                }
                Constructor<?> qugoDbContractConstructor = qugoDbContractConstructorMap
                        .get(contractName);
                if (qugoDbContractConstructor == null) {
                    // Class.forName also runs the class's static initializers on first load.
                    Class<?> qugoDbContractCls = Class.forName(contractName);
                    Field uriField = qugoDbContractCls.getDeclaredField("URI_TYPE");
                    uriField.setAccessible(true);
                    // URI_TYPE is read as a static field, so the object passed to Field.get is
                    // ignored. Its value is only logged, but a non-String value would raise
                    // ClassCastException.
                    String name = (String) uriField.get(String.class);
                    if (DEBUG_ON) {
                        Log.d(TAG, "getContractFromClassNamecontract name = " + name);
                    }
                    // newInstance is called with no arguments, so the constructor picked here must
                    // take none; otherwise an IllegalArgumentException is printed below and null
                    // is returned.
                    qugoDbContractConstructor = qugoDbContractCls.getDeclaredConstructors()[0];
                    qugoDbContractConstructor.setAccessible(true);
                    qugoDbContractConstructorMap.put(contractName, qugoDbContractConstructor);
                }
                // Only the constructor is cached, so each call yields a separate contract unless
                // the caller keeps it, as implMap does.
                contract = (QugoDbContractImpl) qugoDbContractConstructor.newInstance();
                QugoDbQueryListener listener = null;
                // A cleared listener reference yields null, so the contract is initialized without
                // a listener.
                if (dbListener != null) {
                    listener = dbListener.get();
                }
                contract.init(context.getContentResolver(), listener);
                if (startQueryHandler) {
                    contract.initializeQueryHandler();
                }
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                throw new QugoDbException("Contract class not found for :" + className);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
                throw new QugoDbException("TABLE_NAME not defined in contract class :" + contractName);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
            return contract;
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    @Override
    public QugoDAO getCursorDao(QugoDAO qugoDAO, Cursor cursor, QUGO_JOIN_TYPES queryTypes) {
        String className = qugoDAO.getClass().getSimpleName();
        if (DEBUG_ON) {
            Log.d(TAG, "executeOperationSync class name = " + className);
        }
        QugoDbContractImpl contract = implMap.get(className);
        if (contract == null) {
            String contractName = CONTRACT_PACKAGE + className + CONTRACT_IMPL;
            contract = getContractFromClassName(className, contractName, false);
            implMap.put(className, contract);
        }
        QugoDAO dao = contract.getDaoFromCursor(cursor, queryTypes);
        return dao;
    }

    @Override
    public QugoDAO getCursorDao(QugoDAO qugoDAO, Cursor cursor, QUGO_QUERY_TYPES queryTypes) {
        String className = qugoDAO.getClass().getSimpleName();
        if (DEBUG_ON) {
            Log.d(TAG, "executeOperationSync class name = " + className);
        }
        QugoDbContractImpl contract = implMap.get(className);
        if (contract == null) {
            String contractName = CONTRACT_PACKAGE + className + CONTRACT_IMPL;
            contract = getContractFromClassName(className, contractName, false);
            implMap.put(className, contract);
        }
        QugoDAO dao = contract.getDaoFromCursor(cursor, queryTypes);
        return dao;
    }

    @Override
    public QugoQuery getJoinQuerySync(QugoDAO qugoDAO, QUGO_JOIN_TYPES joinTypes) {
        String className = qugoDAO.getClass().getSimpleName();
        String contractName = CONTRACT_PACKAGE + className + CONTRACT_IMPL;
        QugoDbContractImpl contract = getContractFromClassName(className, contractName, false);
        QugoQuery query = contract.getJoinQuery(qugoDAO, joinTypes);
        return query;
    }

    /**
     * Returns null when no listener was set or when the referenced listener has been collected.
     */
    public QugoDbQueryListener getListener() {
        QugoDbQueryListener listener = null;
        if (dbListener != null) {
            listener = dbListener.get();
        }
        return listener;
    }

    @Override
    public synchronized int getNextToken() {
        token++;
        if (DEBUG_ON) {
            Log.v(TAG, " getNextToken token = " + token);
        }
        if (token == Integer.MAX_VALUE) {
            token = 1;
        }
        return token;
    }

    /**
     * Returns the query the contract would build, without running it, on a contract whose query
     * handler is started.
     */
    QugoQueryImpl getQueryImpl(QugoDAO qugoDAO) throws QugoDbException {
        return getQueryImpl(qugoDAO, null);
    }

    QugoQueryImpl getQueryImpl(QugoDAO qugoDAO, QugoQueryTypes queryType) throws QugoDbException {
        String className = qugoDAO.getClass().getSimpleName();
        if (DEBUG_ON) {
            Log.d(TAG, "insert class name = " + className);
        }
        String contractName = CONTRACT_PACKAGE + className + CONTRACT_IMPL;
        QugoDbContractImpl contract = getContractFromClassName(className, contractName, true);
        QugoQueryImpl query = null;
        // A null type selects the contract's untyped getQueryQuery. A non-null type must be a
        // QUGO_QUERY_TYPES, or the cast fails.
        if (queryType == null) {
            query = (QugoQueryImpl) contract.getQueryQuery(qugoDAO);
        } else {
            query = (QugoQueryImpl) contract.getQueryQuery(qugoDAO, (QUGO_QUERY_TYPES) queryType);
        }
        return query;
    }

    @Override
    public QugoQuery getQuerySync(QugoDAO qugoDAO, QUGO_QUERY_TYPES queryType)
            throws QugoDbException {
        String className = qugoDAO.getClass().getSimpleName();
        String contractName = CONTRACT_PACKAGE + className + CONTRACT_IMPL;
        QugoDbContractImpl contract = getContractFromClassName(className, contractName, false);
        if (DEBUG_ON) {
            Log.v(TAG, " getQuerySync dao = " + qugoDAO);
        }
        QugoQuery query = contract.getQueryQuery(qugoDAO, queryType);
        return query;
    }

    @Override
    public QugoQuery getQuerySyncMultipleNOTIN(QugoDAO qugoDAO, QUGO_QUERY_TYPES queryType,
            String[] argumentValues) throws QugoDbException {
        String className = qugoDAO.getClass().getSimpleName();
        String contractName = CONTRACT_PACKAGE + className + CONTRACT_IMPL;
        QugoDbContractImpl contract = getContractFromClassName(className, contractName, false);
        if (DEBUG_ON) {
            Log.v(TAG, " getQuerySync dao = " + qugoDAO);
        }
        QugoQuery query = contract.getMultipleNOTINQuery(qugoDAO, queryType, argumentValues);
        return query;
    }

    @Override
    public int insert(QugoDAO qugoDAO) throws QugoDbException {
        return executeOperation(1, qugoDAO);
    }

    @Override
    public int insert(List<QugoDAO> daoList) throws QugoDbException {
        return executeOperation(1, daoList);
    }

    @Override
    public QugoQueryResult insertSync(QugoDAO qugoDAO) throws QugoDbException {
        return executeOperationSync(1, qugoDAO);
    }

    @Override
    public QugoQueryResult insertSync(List<QugoDAO> dAOs) throws QugoDbException {
        return executeOperationSync(1, dAOs);
    }

    /**
     * Operation 11 is handled only by the synchronous list path, so there is no asynchronous
     * insert-or-update.
     */
    @Override
    public QugoQueryResult insertUpdateSync(List<QugoDAO> dAOs, QUGO_QUERY_TYPES annotationType)
            throws QugoDbException {
        return executeOperationSync(11, dAOs, annotationType);
    }

    @Override
    public int joinQuery(QugoDAO qugoDAO, QUGO_JOIN_TYPES queryTypes) {
        String className = qugoDAO.getClass().getSimpleName();
        String contractName = CONTRACT_PACKAGE + className + CONTRACT_IMPL;
        QugoDbContractImpl contract = getContractFromClassName(className, contractName, true);
        QugoQuery query = contract.getJoinQuery(qugoDAO, queryTypes);
        int token = contract.performDbOperation(query, getNextToken());
        return token;
    }

    @Override
    public QugoQueryResult joinQuerySync(QugoDAO qugoDAO, QUGO_JOIN_TYPES queryTypes) {
        String className = qugoDAO.getClass().getSimpleName();
        String contractName = CONTRACT_PACKAGE + className + CONTRACT_IMPL;
        QugoDbContractImpl contract = getContractFromClassName(className, contractName, false);
        QugoQuery query = contract.getJoinQuery(qugoDAO, queryTypes);
        QugoQueryResult result = contract.performDbOperationSync(query, getNextToken());
        return result;
    }

    @Override
    public QugoQueryResult joinQuerySyncMultiple(QugoDAO daoQuery, QUGO_JOIN_TYPES queryType,
            String[] argumentValues) {
        String className = daoQuery.getClass().getSimpleName();
        String contractName = CONTRACT_PACKAGE + className + CONTRACT_IMPL;
        QugoDbContractImpl contract = getContractFromClassName(className, contractName, false);
        QugoQuery query = contract.getJoinQueryMultiple(daoQuery, queryType, argumentValues);
        QugoQueryResult result = contract.performDbOperationSync(query, getNextToken());
        return result;
    }

    @Override
    public int query(QugoDAO qugoDAO) throws QugoDbException {
        return executeOperation(4, qugoDAO);
    }

    @Override
    public int query(QugoDAO qugoDAO, QUGO_QUERY_TYPES queryType) throws QugoDbException {
        return executeOperation(4, qugoDAO, queryType);
    }

    @Override
    public int query(QugoDAO gugoDAO, QUGO_QUERY_TYPES queryType, String[] argumentValues)
            throws QugoDbException {
        String className = gugoDAO.getClass().getSimpleName();
        String contractName = CONTRACT_PACKAGE + className + CONTRACT_IMPL;
        QugoDbContractImpl contract = getContractFromClassName(className, contractName, true);
        QugoQueryImpl query = getMultipleAsyncQueryBasedOnArgs(contract, gugoDAO, argumentValues,
                queryType);
        int token = contract.performDbOperation(query, getNextToken());
        return token;
    }

    @Override
    public QugoQueryResult querySync(QugoDAO qugoDAO) throws QugoDbException {
        return executeOperationSync(4, qugoDAO);
    }

    @Override
    public QugoQueryResult querySync(QugoDAO qugoDAO, QUGO_QUERY_TYPES queryType)
            throws QugoDbException {
        return executeOperationSync(4, qugoDAO, queryType);
    }

    @Override
    public Cursor querySyncJoinMultiple(QugoDAO daoQuery, QUGO_JOIN_TYPES queryType) {
        return executeOperationJoinCursorSync(4, daoQuery, queryType);
    }

    @Override
    public Cursor querySyncMultiple(QugoDAO qugoDAO, QUGO_QUERY_TYPES queryType)
            throws QugoDbException {
        return executeOperationCursorSync(4, qugoDAO, queryType);
    }

    @Override
    public Cursor querySyncMultiple(QugoDAO daoQuery, QUGO_QUERY_TYPES queryType,
            String[] argumentValues) throws QugoDbException {
        return executeOperationCursorSync(9, daoQuery, argumentValues, queryType);
    }

    @Override
    public QugoQueryResult querySyncMultipleArgs(QugoDAO daoQuery, QUGO_QUERY_TYPES queryType,
            String[] argumentValues) throws QugoDbException {

        return executeOperationMultipleSync(9, daoQuery, argumentValues, queryType);
    }

    @Override
    public Cursor querySyncMultipleNOTIn(QugoDAO daoQuery, QUGO_QUERY_TYPES queryType,
            String[] argumentValues) throws QugoDbException {
        return executeOperationCursorSyncNOTIn(daoQuery, queryType, argumentValues);
    }

    private Cursor executeOperationCursorSyncNOTIn(QugoDAO qugoDAO, QUGO_QUERY_TYPES queryType,
            String[] argumentValues) throws QugoDbException {
        Cursor cursor = null;
        String className = qugoDAO.getClass().getSimpleName();
        String contractName = CONTRACT_PACKAGE + className + CONTRACT_IMPL;
        QugoDbContractImpl contract = getContractFromClassName(className, contractName, false);
        if (DEBUG_ON) {
            Log.v(TAG, " getQuerySync dao = " + qugoDAO);
        }
        QugoQuery query = null;
        query = contract.getMultipleNOTINQuery(qugoDAO, queryType, argumentValues);
        cursor = contract.startQueryCursorSync(query);
        return cursor;
    }

    private Cursor executeOperationJoinCursorSync(int operation, QugoDAO daoQuery,
            QUGO_JOIN_TYPES queryType) {
        String className = daoQuery.getClass().getSimpleName();
        String contractName = CONTRACT_PACKAGE + className + CONTRACT_IMPL;
        QugoDbContractImpl contract = getContractFromClassName(className, contractName, false);
        // getJoinQuery must return a QugoJoinQueryImpl here, or this cast throws.
        QugoJoinQueryImpl query = (QugoJoinQueryImpl) contract.getJoinQuery(daoQuery, queryType);
        Cursor cursor = contract.startJoinQueryCursorSync(query);
        return cursor;
    }

    @Override
    public void recycle(QugoQueryResult result) {
        QugoDbContractImpl.recycleResult(result);

    }

    @Override
    public void recycleQuery(QugoQuery query) {
        QugoDbContractImpl.recycleQuery((QugoQueryImpl) query);
    }

    /**
     * A null argument resets to no listener. Contracts created before this call keep the listener
     * they were initialized with.
     */
    public void setListener(WeakReference<QugoDbQueryListener> listener) {
        if (DEBUG_ON) {
            Log.d(TAG, "setListener ...invoked  ");
        }
        dbListener = null;
        if (listener != null) {
            dbListener = listener;
        }
        if (DEBUG_ON) {
            Log.d(TAG, "setListener ...invoked set listener = " + dbListener);
        }
    }

    /**
     * Clears the listener and context references and the contract caches. Afterwards every
     * contract lookup throws "Context out of scope!!", so the manager cannot be reused. The static
     * constructor cache is kept, and queryMap is emptied only when debugging is on.
     */
    public void unload() {
        if (DEBUG_ON) {
            Log.v(TAG, "  UNLOAD ");
        }
        if (dbListener != null) {
            dbListener.clear();
        }
        dbListener = null;
        // This map is static, so clearing it affects every manager instance.
        if (qugoDbContractMap != null) {
            qugoDbContractMap.clear();
        }
        if (implMap != null) {
            implMap.clear();
        }
        if (DEBUG_ON && queryMap != null) {
            queryMap.clear();
        }
        context.clear();
    }

    @Override
    public int update(QugoDAO qugoDAO) throws QugoDbException {
        return executeOperation(3, qugoDAO);
    }

    /**
     * Dispatches to the QugoQueryTypes overload, where getQugoQuery casts updateType back to
     * QUGO_UPDATE_TYPES for operation 3.
     */
    @Override
    public int update(QugoDAO qugoDAO, QUGO_UPDATE_TYPES updateType) throws QugoDbException {
        return executeOperation(3, qugoDAO, updateType);
    }

    @Override
    public int update(QugoDAO qugoDAO, QUGO_UPDATE_TYPES updateType, QUGO_QUERY_TYPES queryType)
            throws QugoDbException {
        return executeOperation(3, qugoDAO, updateType, queryType);
    }

    @Override
    public int updateMultiple(QugoDAO qugoDAO, QUGO_UPDATE_TYPES updateType,
            QUGO_QUERY_TYPES queryType, String[] argumentValues) throws QugoDbException {
        return executeOperation(3, qugoDAO, updateType, queryType, argumentValues);
    }

    @Override
    public int updateMultiple(List<QugoDAO> daoList, QUGO_UPDATE_TYPES updateType,
            QUGO_QUERY_TYPES queryType) throws QugoDbException {
        return executeOperation(10, daoList, updateType, queryType);
    }

    @Override
    public QugoQueryResult updateMultipleSync(QugoDAO qugoDAO, QUGO_UPDATE_TYPES updateType,
            QUGO_QUERY_TYPES queryType, String[] argumentValues) throws QugoDbException {
        return executeOperationSync(3, qugoDAO, updateType, queryType, argumentValues);
    }

    @Override
    public QugoQueryResult updateMultipleSync(List<QugoDAO> daoList, QUGO_UPDATE_TYPES updateType,
            QUGO_QUERY_TYPES queryType) throws QugoDbException {
        return executeOperationSync(3, daoList, updateType, queryType);
    }

    @Override
    public QugoQueryResult updateSync(QugoDAO qugoDAO) throws QugoDbException {
        return executeOperationSync(3, qugoDAO);
    }

    @Override
    public QugoQueryResult updateSync(QugoDAO qugoDAO, QUGO_UPDATE_TYPES updateType)
            throws QugoDbException {
        // Goes through getQugoQuery, so updateType is cast back to QUGO_UPDATE_TYPES for operation
        // 3.
        return executeOperationSync(3, qugoDAO, updateType);
    }

    @Override
    public QugoQueryResult updateSync(QugoDAO qugoDAO, QUGO_UPDATE_TYPES updateType,
            QUGO_QUERY_TYPES queryType) throws QugoDbException {
        return executeOperationSync(3, qugoDAO, updateType, queryType);
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original Throwable is thrown as is. The
        // RuntimeException return type only lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }

}
