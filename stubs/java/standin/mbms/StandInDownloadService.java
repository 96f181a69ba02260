/*
 * Stands in for the file-download service of a device's eMBMS middleware app: what the platform's
 * MbmsDownloadSession binds under android.telephony.action.EmbmsDownload. Built on the platform's
 * vendor base. It offers the file services of MbmsOffer; a download receives the requested files
 * in steps, reporting progress and status to the registered listeners and writing each file into
 * the app's temp file root, then sends the request's app intent with the platform's result extras.
 * Like a middleware it remembers the files it has delivered (until resetDownloadKnowledge) and
 * keeps downloading after the app's session is disposed.
 */
package standin.mbms;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.telephony.MbmsDownloadSession;
import android.telephony.mbms.DownloadProgressListener;
import android.telephony.mbms.DownloadRequest;
import android.telephony.mbms.DownloadStatusListener;
import android.telephony.mbms.FileInfo;
import android.telephony.mbms.FileServiceInfo;
import android.telephony.mbms.MbmsDownloadSessionCallback;
import android.telephony.mbms.MbmsErrors;
import android.telephony.mbms.vendor.MbmsDownloadServiceBase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class StandInDownloadService extends MbmsDownloadServiceBase {
    private final MbmsOffer offer;
    private final Handler handler;
    private final Context appContext;
    private final Map<Integer, MbmsDownloadSessionCallback> sessions = new HashMap<>();
    /** The service classes each session asked for last. */
    private final Map<Integer, List<String>> requestedClasses = new HashMap<>();
    private File tempFileRoot;
    private final List<Transfer> pending = new ArrayList<>();
    private final Map<DownloadRequest, List<DownloadStatusListener>> statusListeners = new HashMap<>();
    private final Map<DownloadRequest, List<DownloadProgressListener>> progressListeners = new HashMap<>();
    /** Files already delivered, by MbmsOffer.fileKey. */
    private final Set<String> delivered = new HashSet<>();

    /** One accepted download request: its files still to receive, and how far the current one is. */
    private static final class Transfer {
        final DownloadRequest request;
        final List<FileInfo> files;
        int index;
        int received;
        File target;

        Transfer(DownloadRequest request, List<FileInfo> files) {
            this.request = request;
            this.files = files;
        }
    }

    StandInDownloadService(MbmsOffer offer, Handler handler, Context appContext) {
        this.offer = offer;
        this.handler = handler;
        this.appContext = appContext;
    }

    /** The temp file root the app set last, where received files are written. */
    public synchronized File getTempFileRoot() {
        return tempFileRoot;
    }

    @Override
    public synchronized int initialize(int subscriptionId, final MbmsDownloadSessionCallback callback) {
        if (offer == null) return MbmsErrors.InitializationErrors.ERROR_UNABLE_TO_INITIALIZE;
        if (sessions.containsKey(subscriptionId)) {
            return MbmsErrors.InitializationErrors.ERROR_DUPLICATE_INITIALIZE;
        }
        sessions.put(subscriptionId, callback);
        handler.post(callback::onMiddlewareReady);
        return MbmsErrors.SUCCESS;
    }

    @Override
    public synchronized int requestUpdateFileServices(int subscriptionId, List<String> serviceClasses) {
        final MbmsDownloadSessionCallback callback = sessions.get(subscriptionId);
        if (callback == null) return MbmsErrors.GeneralErrors.ERROR_MIDDLEWARE_NOT_YET_READY;
        requestedClasses.put(subscriptionId, serviceClasses);
        final List<FileServiceInfo> services = new ArrayList<>();
        for (FileServiceInfo service : offer.fileServices) {
            // No class asked for means every class.
            if (serviceClasses.isEmpty() || serviceClasses.contains(service.getServiceClassName())) {
                services.add(service);
            }
        }
        handler.post(() -> callback.onFileServicesUpdated(services));
        return MbmsErrors.SUCCESS;
    }

    /** Offers the file services the announcement announces, and tells the session as its last request asked. */
    @Override
    public synchronized int addServiceAnnouncement(int subscriptionId, byte[] contents) {
        if (!sessions.containsKey(subscriptionId)) return MbmsErrors.GeneralErrors.ERROR_MIDDLEWARE_NOT_YET_READY;
        if (!offer.announce(contents)) return MbmsErrors.DownloadErrors.ERROR_MALFORMED_SERVICE_ANNOUNCEMENT;
        return requestUpdateFileServices(subscriptionId,
                requestedClasses.getOrDefault(subscriptionId, new ArrayList<String>()));
    }

    @Override
    public synchronized int setTempFileRootDirectory(int subscriptionId, String rootDirectoryPath) {
        if (!sessions.containsKey(subscriptionId)) return MbmsErrors.GeneralErrors.ERROR_MIDDLEWARE_NOT_YET_READY;
        File root = new File(rootDirectoryPath);
        if (!pending.isEmpty() && !root.equals(tempFileRoot)) {
            return MbmsErrors.DownloadErrors.ERROR_CANNOT_CHANGE_TEMP_FILE_ROOT;
        }
        tempFileRoot = root;
        return MbmsErrors.SUCCESS;
    }

    @Override
    public synchronized int download(DownloadRequest request) {
        if (sessions.isEmpty() || tempFileRoot == null) return MbmsErrors.GeneralErrors.ERROR_MIDDLEWARE_NOT_YET_READY;
        if (find(request) != null) return MbmsErrors.SUCCESS;
        FileServiceInfo service = offer.fileService(request.getFileServiceId());
        if (service == null) {
            handler.post(() -> sendResult(request, null, null,
                    MbmsDownloadSession.RESULT_SERVICE_ID_NOT_DEFINED));
            return MbmsErrors.SUCCESS;
        }
        Transfer transfer = new Transfer(request, new ArrayList<FileInfo>());
        pending.add(transfer);
        receive(transfer, service);
        return MbmsErrors.SUCCESS;
    }

    /**
     * Starts receiving the request's files that were not delivered before. A request with none
     * stays pending until its knowledge is reset.
     */
    private void receive(final Transfer transfer, FileServiceInfo service) {
        if (!transfer.files.isEmpty()) return;
        for (FileInfo file : matchingFiles(service, transfer.request.getSourceUri())) {
            if (!delivered.contains(MbmsOffer.fileKey(service.getServiceId(), file))) transfer.files.add(file);
        }
        if (!transfer.files.isEmpty()) handler.postDelayed(() -> step(transfer), offer.downloadStepMillis);
    }

    /** Receives the next part of the transfer's current file; a whole file is delivered to the app. */
    private void step(final Transfer transfer) {
        FileInfo file;
        File completed = null;
        boolean more;
        List<DownloadStatusListener> statuses;
        List<DownloadProgressListener> progresses;
        int received;
        int size;
        synchronized (this) {
            if (!pending.contains(transfer)) return;
            file = transfer.files.get(transfer.index);
            String serviceId = transfer.request.getFileServiceId();
            byte[] body = offer.content(serviceId, file);
            size = body.length;
            int end = Math.min(size, transfer.received + (size + offer.downloadSteps - 1) / offer.downloadSteps);
            try {
                if (transfer.target == null) {
                    File dir = new File(tempFileRoot, serviceId.replaceAll("[^a-zA-Z0-9_]", "_"));
                    dir.mkdirs();
                    String name = file.getUri().getLastPathSegment();
                    transfer.target = new File(dir, name == null ? "file" : name);
                    transfer.target.delete();
                }
                try (OutputStream out = new FileOutputStream(transfer.target, true)) {
                    out.write(body, transfer.received, end - transfer.received);
                }
            } catch (IOException e) {
                pending.remove(transfer);
                forgetListeners(transfer.request);
                final FileInfo failed = file;
                handler.post(() -> sendResult(transfer.request, failed, null, MbmsDownloadSession.RESULT_IO_ERROR));
                return;
            }
            transfer.received = end;
            received = end;
            statuses = copy(statusListeners.get(transfer.request));
            progresses = copy(progressListeners.get(transfer.request));
            if (end == size) {
                delivered.add(MbmsOffer.fileKey(serviceId, file));
                completed = transfer.target;
                transfer.index++;
                transfer.received = 0;
                transfer.target = null;
            }
            more = transfer.index < transfer.files.size();
            if (!more) {
                pending.remove(transfer);
                forgetListeners(transfer.request);
            }
        }
        for (DownloadProgressListener listener : progresses) {
            // The received byte count and file size are passed twice, as both the downloaded sizes
            // and the decoded sizes; the platform listener takes these as two separate pairs of
            // values.
            listener.onProgressUpdated(transfer.request, file, received, size, received, size);
        }
        for (DownloadStatusListener listener : statuses) {
            listener.onStatusUpdated(transfer.request, file, MbmsDownloadSession.STATUS_ACTIVELY_DOWNLOADING);
        }
        if (completed != null) sendResult(transfer.request, file, completed, MbmsDownloadSession.RESULT_SUCCESSFUL);
        if (more) handler.postDelayed(() -> step(transfer), offer.downloadStepMillis);
    }

    /** Sends the request's app intent (action and package as the app set them) with the platform's extras. */
    private void sendResult(DownloadRequest request, FileInfo file, File completed, int result) {
        Intent intent = request.getIntentForApp();
        if (intent == null) return;
        intent.putExtra(MbmsDownloadSession.EXTRA_MBMS_DOWNLOAD_RESULT, result);
        intent.putExtra(MbmsDownloadSession.EXTRA_MBMS_DOWNLOAD_REQUEST, request);
        if (file != null) intent.putExtra(MbmsDownloadSession.EXTRA_MBMS_FILE_INFO, file);
        if (completed != null) {
            intent.putExtra(MbmsDownloadSession.EXTRA_MBMS_COMPLETED_FILE_URI, Uri.fromFile(completed));
        }
        appContext.sendBroadcast(intent);
    }

    @Override
    public synchronized int addStatusListener(DownloadRequest request, DownloadStatusListener listener) {
        if (find(request) == null) return MbmsErrors.DownloadErrors.ERROR_UNKNOWN_DOWNLOAD_REQUEST;
        statusListeners.computeIfAbsent(request, r -> new ArrayList<>()).add(listener);
        return MbmsErrors.SUCCESS;
    }

    @Override
    public synchronized int removeStatusListener(DownloadRequest request, DownloadStatusListener listener) {
        List<DownloadStatusListener> listeners = statusListeners.get(request);
        if (listeners == null || !listeners.remove(listener)) {
            return MbmsErrors.DownloadErrors.ERROR_UNKNOWN_DOWNLOAD_REQUEST;
        }
        return MbmsErrors.SUCCESS;
    }

    @Override
    public synchronized int addProgressListener(DownloadRequest request, DownloadProgressListener listener) {
        if (find(request) == null) return MbmsErrors.DownloadErrors.ERROR_UNKNOWN_DOWNLOAD_REQUEST;
        progressListeners.computeIfAbsent(request, r -> new ArrayList<>()).add(listener);
        return MbmsErrors.SUCCESS;
    }

    @Override
    public synchronized int removeProgressListener(DownloadRequest request, DownloadProgressListener listener) {
        List<DownloadProgressListener> listeners = progressListeners.get(request);
        if (listeners == null || !listeners.remove(listener)) {
            return MbmsErrors.DownloadErrors.ERROR_UNKNOWN_DOWNLOAD_REQUEST;
        }
        return MbmsErrors.SUCCESS;
    }

    @Override
    public synchronized List<DownloadRequest> listPendingDownloads(int subscriptionId) {
        // Every pending request is listed, whatever subscription id is passed; the platform's
        // session passes its own subscription id here, so this stub also returns requests made
        // under other subscriptions.
        List<DownloadRequest> requests = new ArrayList<>();
        for (Transfer transfer : pending) requests.add(transfer.request);
        return requests;
    }

    @Override
    public synchronized int cancelDownload(DownloadRequest request) {
        final Transfer transfer = find(request);
        if (transfer == null) return MbmsErrors.DownloadErrors.ERROR_UNKNOWN_DOWNLOAD_REQUEST;
        pending.remove(transfer);
        forgetListeners(request);
        if (transfer.target != null) transfer.target.delete();
        final FileInfo file = transfer.index < transfer.files.size() ? transfer.files.get(transfer.index) : null;
        handler.post(() -> sendResult(transfer.request, file, null, MbmsDownloadSession.RESULT_CANCELLED));
        return MbmsErrors.SUCCESS;
    }

    @Override
    public synchronized int requestDownloadState(final DownloadRequest request, final FileInfo fileInfo) {
        Transfer transfer = request == null ? null : find(request);
        if (transfer == null) return MbmsErrors.DownloadErrors.ERROR_UNKNOWN_DOWNLOAD_REQUEST;
        int index = transfer.files.indexOf(fileInfo);
        if (index < 0) return MbmsErrors.DownloadErrors.ERROR_UNKNOWN_FILE_INFO;
        final int status = index < transfer.index ? MbmsDownloadSession.STATUS_UNKNOWN
                : index == transfer.index && transfer.received > 0
                        ? MbmsDownloadSession.STATUS_ACTIVELY_DOWNLOADING
                        : MbmsDownloadSession.STATUS_PENDING_DOWNLOAD;
        final List<DownloadStatusListener> listeners = copy(statusListeners.get(request));
        handler.post(() -> {
            for (DownloadStatusListener listener : listeners) listener.onStatusUpdated(request, fileInfo, status);
        });
        return MbmsErrors.SUCCESS;
    }

    @Override
    public synchronized int resetDownloadKnowledge(DownloadRequest request) {
        FileServiceInfo service = offer.fileService(request.getFileServiceId());
        if (service == null) return MbmsErrors.DownloadErrors.ERROR_UNKNOWN_DOWNLOAD_REQUEST;
        for (FileInfo file : matchingFiles(service, request.getSourceUri())) {
            delivered.remove(MbmsOffer.fileKey(service.getServiceId(), file));
        }
        for (Transfer transfer : pending) {
            if (transfer.request.getFileServiceId().equals(service.getServiceId())) receive(transfer, service);
        }
        return MbmsErrors.SUCCESS;
    }

    /** The app's session ends; its downloads go on and still end in the app's intent. */
    @Override
    public synchronized void dispose(int subscriptionId) {
        sessions.remove(subscriptionId);
        // Listeners of every request are dropped, not only those of the disposed subscription; the
        // platform's session passes its own subscription id here, so disposing one session
        // silences the listeners of all others too.
        statusListeners.clear();
        progressListeners.clear();
    }

    @Override
    public void onAppCallbackDied(int uid, int subscriptionId) {
        // The uid is ignored: the vendor base passes the uid of the app whose callback died, but
        // this stub disposes by subscription id alone.
        dispose(subscriptionId);
    }

    /** The service's files a request's source URI names: one file, or all under a folder URI ("" for all). */
    private static List<FileInfo> matchingFiles(FileServiceInfo service, Uri source) {
        String prefix = source == null ? "" : source.toString();
        List<FileInfo> files = new ArrayList<>();
        for (FileInfo file : service.getFiles()) {
            String uri = file.getUri().toString();
            if (uri.equals(prefix) || prefix.isEmpty() || (prefix.endsWith("/") && uri.startsWith(prefix))) {
                files.add(file);
            }
        }
        return files;
    }

    private Transfer find(DownloadRequest request) {
        for (Transfer transfer : pending) {
            if (transfer.request.equals(request)) return transfer;
        }
        return null;
    }

    private void forgetListeners(DownloadRequest request) {
        statusListeners.remove(request);
        progressListeners.remove(request);
    }

    private static <T> List<T> copy(List<T> list) {
        return list == null ? new ArrayList<T>() : new ArrayList<T>(list);
    }
}
