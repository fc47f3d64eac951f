/*
 * Wraps a greenDAO AbstractDao with typed count, load, insert, update and delete calls, plus a
 * list of change listeners. Each write that reaches the DAO submits one task to the common thread
 * pool, and that task calls onChanged on every registered listener. Listeners sit in a
 * copy-on-write list, so adding or removing one during a notification does not disturb the loop
 * already running.
 */
package org.norletra.db;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.greendao.AbstractDao;
import org.norletra.util.ThreadPools;

public abstract class BaseDao<T> {
	protected AbstractDao entityDao;

	private List<DataChangeListener> listeners = new CopyOnWriteArrayList<>();

	public interface DataChangeListener {
		void onChanged();
	}

	public BaseDao(AbstractDao entityDao) {
		super();
		this.entityDao = entityDao;
	}

	/**
	 * Listeners run on a pool thread, not the caller's, so onChanged may arrive after the write
	 * method has already returned.
	 */
	private void notifyListeners() {
		ThreadPools.getCommonPool().submit(new Runnable() {

			@Override
			public void run() {
				for (Iterator<DataChangeListener> iterator = listeners.iterator(); iterator.hasNext();) {
					DataChangeListener dataChangeListener = iterator.next();
					dataChangeListener.onChanged();
				}
			}
		});

	}

	public long count() {
		return entityDao.queryBuilder().count();
	}

	public long insert(T obj) {
		long id = 0;
		if (obj != null) {
			id = entityDao.insertOrReplace(obj);
			// insertOrReplace returns the row id, and only a positive id triggers a notification;
			// a null object returns 0 with no notification.
			if (id > 0)
				notifyListeners();
		}
		return id;
	}

	public T load(long id) {
		// The lookup goes by SQLite row id, and the result is cast to T without a check.
		return (T) entityDao.loadByRowId(id);
	}

	public void delete(T obj) {
		if (obj != null) {
			entityDao.delete(obj);
			notifyListeners();
		}
	}

	public void deleteAll(Iterable<T> iterable) {
		// deleteInTx removes the items in one transaction, and listeners are notified even when
		// the iterable is empty.
		entityDao.deleteInTx(iterable);
		notifyListeners();
	}

	public void deleteById(Long id) {
		if (id != null) {
			entityDao.deleteByKey(id);
			notifyListeners();
		}
	}

	public void addListener(DataChangeListener listener) {
		listeners.add(listener);
	}

	public void removeListener(DataChangeListener listener) {
		listeners.remove(listener);
	}

	public List<T> loadAll() {
		return entityDao.queryBuilder().list();
	}

	public void update(T obj) {
		if (obj != null) {
			entityDao.update(obj);
			notifyListeners();
		}

	}

}
