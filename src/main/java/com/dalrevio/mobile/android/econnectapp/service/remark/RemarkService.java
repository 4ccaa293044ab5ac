/*
 * Owns the list of remarks, keeps it persisted in preferences as JSON, and exchanges it with the
 * rest of the app only over the EventBus. Requests arrive as events, and every change or request
 * is answered by posting a RemarkListEvent, a RemarkCountEvent, or both. The list is loaded and
 * published once at creation. SetRemarksEvent replaces it and AddRemarkEvent appends to it, and
 * each change is saved before it is published.
 */
package com.dalrevio.mobile.android.econnectapp.service.remark;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.github.pwittchen.prefser.library.Prefser;
import com.github.pwittchen.prefser.library.TypeToken;
import com.dalrevio.mobile.android.econnectapp.constants.AppConstants;
import com.dalrevio.mobile.android.econnectapp.logging.LogUtil;
import com.dalrevio.mobile.android.econnectapp.json.GsonSerializer;
import com.dalrevio.mobile.android.econnectapp.model.remark.Remark;
import com.dalrevio.mobile.android.econnectapp.service.remark.event.AddRemarkEvent;
import com.dalrevio.mobile.android.econnectapp.service.remark.event.GetAllRemarksRequestEvent;
import com.dalrevio.mobile.android.econnectapp.service.remark.event.GetRemarkCountRequestEvent;
import com.dalrevio.mobile.android.econnectapp.service.remark.event.RemarkCountEvent;
import com.dalrevio.mobile.android.econnectapp.service.remark.event.RemarkListEvent;
import com.dalrevio.mobile.android.econnectapp.service.remark.event.SetRemarksEvent;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class RemarkService extends Service {

    private Prefser store;
    /**
     * Passed by reference in every RemarkListEvent, so receivers holding an earlier event also see
     * later appends to the same list.
     */
    private ArrayList<Remark> remarks;

    // ---------------------------
    // --- lifecycle
    // ---------------------------

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        LogUtil.logDebug("onCreate");
        super.onCreate();
        store = new Prefser(this, new GsonSerializer());
        // Activates the @Subscribe handlers below; paired with unregister in onDestroy.
        EventBus.getDefault().register(this);
        loadRemarks();
        // Posts the loaded list and its count once at start, so subscribers get the state without
        // asking.
        publishRemarks();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    // ---------------------------
    // --- persist remarks
    // ---------------------------

    private void saveRemarks() {
        store.put(AppConstants.REMARKS, remarks);
    }

    private void loadRemarks() {
        // The anonymous subclass keeps the generic ArrayList<Remark> type at runtime so the
        // serializer can rebuild the elements; an empty list is the default when nothing is
        // stored.
        TypeToken<ArrayList<Remark>> typeToken = new TypeToken<ArrayList<Remark>>() {
        };
        remarks = store.get(AppConstants.REMARKS, typeToken, new ArrayList<Remark>());
    }

    // ---------------------------
    // --- publish remark (count)
    // ---------------------------

    private void publishRemarks() {
        RemarkListEvent event = new RemarkListEvent();
        event.remarks = remarks;

        EventBus.getDefault().post(event);

        // Every list publication is followed by a count publication.
        publishRemarkCount();
    }

    private void publishRemarkCount() {
        RemarkCountEvent event = new RemarkCountEvent();
        event.count = remarks.size();

        EventBus.getDefault().post(event);
    }

    // ---------------------------
    // --- get/set remark
    // ---------------------------

    @Subscribe
    public void onSetRemarksEvent(SetRemarksEvent event) {
        // Replaces the whole list with the received result, and each remark gets a UID before the
        // list is saved.
        remarks = event.result.Remarks;
        for (Remark remark : remarks) {
            remark.generateUIDForMessage();
        }
        refreshRemarks();
        // Stored after the remarks have been saved and published.
        store.put(AppConstants.CHECK_REMARKS_UPDATE, event.result.CheckRemarksUpdate);
    }

    private void refreshRemarks() {
        saveRemarks();
        publishRemarks();
    }

    @Subscribe
    public void onGetAllRemarksRequestEvent(GetAllRemarksRequestEvent e) {
        publishRemarks();
    }

    @Subscribe
    public void onGetRemarkCountRequestEvent(GetRemarkCountRequestEvent e) {
        publishRemarkCount();
    }

    // ---------------------------
    // --- add remark
    // ---------------------------

    @Subscribe
    public void onAddRemarkEvent(AddRemarkEvent event) {
        // Null guard; the new remark is then appended, saved and published together with the
        // count.
        if (remarks == null) {
            remarks = new ArrayList<>();
        }
        remarks.add(event.remark);
        refreshRemarks();
    }
}
