/*
 * Carries one of several operations as a Runnable, chosen by kind, with four untyped slots whose
 * meaning each case fixes by its casts. Kind 0 launches the system ringtone picker. Kind 1
 * initializes a Firebase app and blocks until its init task finishes. Kinds 2 to 4 run Firestore
 * aggregate, pipeline and named queries and answer a reply callback. Kinds 5 and 6 finish picker
 * work by saving media or opening a URI. Any other kind builds a RunAggregationQuery request for
 * the server and forwards its outcome to a TaskCompletion. Errors in the Firestore kinds are
 * caught and replied rather than thrown out of run.
 */
package picker;

import tasks.PendingTask;
import tasks.TaskCompletion;
import tasks.TaskExecutors;

import app.sync.DescriptorBuilder;
import app.sync.ProtoEncoder;
import app.sync.TaskCallable;

import android.app.Activity;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;

import com.google.firebase.storage.StreamingCallStarter;
import com.google.protobuf.d0_2;

import protoutil.ProtoMarshaller;

import calls.ChannelTaskHolder;

import g1.PickerTask;

import remote.CallProvider;
import remote.Datastore;
import remote.RemoteStore;

import util.AsyncQueue;

import i3.AppInstance;
import i3.AppOptions;
import i3.TimeValue;

import io.flutter.plugins.firebase.core.FlutterFirebasePlugin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import j5.ReplyCallback;

import k5.MethodCall;

import descriptors.CallDescriptor;

import m2.Checks;

import p5.AppInitResult;
import p5.AppInitTask;
import p5.FirebaseCoreHost;
import p5.OptionsMessage;

import app.firestore.core.AggregateFieldSpec;
import app.firestore.core.AggregateKind;
import app.firestore.core.AggregateSourceOption;
import app.firestore.core.AggregateValue;
import app.firestore.core.PipelineResultMessage;
import app.firestore.core.PipelineSnapshotMessage;
import app.firestore.core.QueryOptions;

import firestoreplugin.AppDescriptor;
import firestoreplugin.FirestorePlugin;

import pluginutil.PluginUtils;

import tasks.TaskUtils;

import app.util.AggregationMessage;
import app.util.AggregationQueryMessage;
import app.util.AggregationRequest;
import app.util.AggregationResponse;
import app.util.AppUtils;
import app.util.AvgMessage;
import app.util.CountMessage;
import app.util.FieldRefMessage;
import app.util.QueryTargetMessage;
import app.util.StructuredQueryMessage;
import app.util.SumMessage;

import app.version.ErrorReplies;

import firestoreapi.Aggregate;
import firestoreapi.AggregateRequest;
import firestoreapi.AggregateResult;
import firestoreapi.AverageAggregate;
import firestoreapi.CountAggregate;
import firestoreapi.DocumentRef;
import firestoreapi.ErrorCode;
import firestoreapi.FieldKey;
import firestoreapi.FirestoreError;
import firestoreapi.NamedQuery;
import firestoreapi.PipelineResult;
import firestoreapi.PipelineResultSnapshot;
import firestoreapi.SumAggregate;

import w1.ContactOpener;
import w1.MediaTask;

import firestorecore.FirestoreClient;
import firestorecore.QuerySpec;
import firestorecore.TargetSpec;

import rpc.CallType;

public final class BackgroundTask implements Runnable { // Runs one of several picker or Firestore operations, chosen by kind.
   /**
    * Fixed at construction, and it must agree with the runtime types placed in the four slots
    * below, because each case casts them without checks.
    */
   public final int kind;
   public final Object owner;
   public final Object input;
   public final Object extra;
   public final Object callback;

   /**
    * Used for named queries: the reply goes into input and the query options into callback, which
    * is the order case 4 reads them back in.
    */
   public BackgroundTask(AppDescriptor owner, String extra, callbacks.ReplyCallback input, QueryOptions callback) {
      this.kind = 4;
      this.owner = owner;
      this.extra = extra;
      this.input = input;
      this.callback = callback;
   }

   @Override
   public final void run() {
      // Only case 3 assigns this. It stays null elsewhere.
      Long executionTime = null;
      switch (kind) {
         case 0: {
            Activity activity = (Activity) owner;
            ContactPicker picker = (ContactPicker) input;
            String type = (String) extra;
            MethodCall call = (MethodCall) callback;

            Intent intent = new Intent("android.intent.action.RINGTONE_PICKER");

            // Matching is case-insensitive, so "Alarm" maps to TYPE_ALARM. Any unrecognised type
            // keeps TYPE_ALL.
            String lowercased = type.toLowerCase(Locale.ROOT);
            int ringtoneType = RingtoneManager.TYPE_ALL;
            // Each case still confirms with equals, so a string whose hash collides with a case
            // but differs in text keeps TYPE_ALL.
            switch (lowercased.hashCode()) {
               case 92895825:
                  if (lowercased.equals("alarm"))
                     ringtoneType = RingtoneManager.TYPE_ALARM;
                  break;
               case 595233003:
                  if (lowercased.equals("notification"))
                     ringtoneType = RingtoneManager.TYPE_NOTIFICATION;
                  break;
               case -1236583518:
                  if (lowercased.equals("ringtone"))
                     ringtoneType = RingtoneManager.TYPE_RINGTONE;
                  break;
            }
            intent.putExtra("android.intent.extra.ringtone.TYPE", ringtoneType);

            String uriStr = (String) call.argument("existingUri");
            // When no existingUri argument is given, the extra is put as null.
            Uri existingUri = uriStr != null ? Uri.parse(uriStr) : null;
            intent.putExtra("android.intent.extra.ringtone.EXISTING_URI", existingUri);

            intent.putExtra("android.intent.extra.ringtone.SHOW_DEFAULT", true);
            intent.putExtra("android.intent.extra.ringtone.SHOW_SILENT", true);

            // Uses the picker's requestCode so the result handler can recognise this launch and
            // deliver the picked URI.
            activity.startActivityForResult(intent, picker.requestCode);
            break;
         }

         case 1: {
            FirebaseCoreHost host = (FirebaseCoreHost) owner;
            OptionsMessage options = (OptionsMessage) input;
            String appName = (String) extra;
            TaskCompletion reply = (TaskCompletion) callback;
            // Any failure below, including a missing apiKey or appId, is delivered through
            // reply.setException instead of propagating.
            try {
               String apiKey = options.apiKey;
               Checks.checkNotEmpty(apiKey, "ApiKey must be set.");
               String appId = options.appId;
               Checks.checkNotEmpty(appId, "ApplicationId must be set.");
               String databaseUrl = options.databaseUrl;
               String messagingSenderId = options.messagingSenderId;
               String projectId = options.projectId;
               String storageBucket = options.storageBucket;
               String trackingId = options.trackingId;
               // The seventh argument is passed as null. The rest come straight from the options
               // message.
               AppOptions appOptions = new AppOptions(appId, apiKey, databaseUrl, trackingId, messagingSenderId, storageBucket, null, projectId);
               try {
                  // Looper.prepare throws when the thread already has a looper, so that case is
                  // swallowed and the existing looper stays.
                  Looper.prepare();
               } catch (Exception unused) {
               }
               String authDomain = options.authDomain;
               if (authDomain != null) {
                  // The custom auth domain is recorded per app name before the app is initialized.
                  FirebaseCoreHost.customAuthDomains.put(appName, authDomain);
               }
               AppInstance instance = AppInstance.initialize(host.context, appOptions, appName);
               TaskCompletion completion = new TaskCompletion();
               FlutterFirebasePlugin.cachedThreadPool.execute(new AppInitTask(host, instance, completion));
               // Blocks this thread until the init task completes its TaskCompletion, then hands
               // that result to the caller's reply.
               reply.setResult((AppInitResult) TaskUtils.await(completion.task));
               break;
            } catch (Exception e) {
               reply.setException(e);
               break;
            }
         }

         case 2: {
            AggregateRequest aggregateQuery = (AggregateRequest) owner;
            AggregateSourceOption queryType = (AggregateSourceOption) input;
            List fieldsList = (List) extra;
            callbacks.ReplyCallback reply = (callbacks.ReplyCallback) callback;
            try {
               // Only the first source option is supported. Any other value fails the whole
               // request with IllegalArgumentException.
               if (queryType.ordinal() != 0) {
                  throw new IllegalArgumentException("Unknown AggregateSource value: ".concat(String.valueOf(queryType)));
               }
               // Blocks until the aggregate query returns, then reads every requested aggregate
               // from the one result.
               AggregateResult aVar = (AggregateResult) TaskUtils.await(aggregateQuery.fetch());
               ArrayList arrayList2 = new ArrayList();
               for (Iterator it = fieldsList.iterator(); it.hasNext(); it = it) {
                  AggregateFieldSpec aggregationField = (AggregateFieldSpec) it.next();
                  // Ordinal 0 is count, 1 is sum and 2 is average. Other ordinals add no entry, so
                  // the output can be shorter than fieldsList.
                  int ordinal = aggregationField.type.ordinal();
                  Double average = null;
                  if (ordinal != 0) {
                     if (ordinal == 1) {
                        Object sum = aVar.getValue(new SumAggregate(FieldKey.fromDotted(aggregationField.field), "sum"));
                        // A missing sum throws here, and the catch turns that into an error reply.
                        Objects.requireNonNull(sum);
                        AggregateValue sumField = new AggregateValue();
                        sumField.type = AggregateKind.SUM;
                        sumField.field = aggregationField.field;
                        sumField.value = Double.valueOf(((Number) sum).doubleValue());
                        arrayList2.add(sumField);

                     } else if (ordinal == 2) {
                        Number averageN = (Number) aVar.getNumeric(new AverageAggregate(FieldKey.fromDotted(aggregationField.field), "average"));
                        // A null average, for example when no documents matched, is kept as a null
                        // value rather than treated as an error.
                        if (averageN != null) {
                           average = Double.valueOf(averageN.doubleValue());
                        }
                        AggregateValue averageField = new AggregateValue();
                        averageField.type = AggregateKind.AVERAGE;
                        averageField.field = aggregationField.field;
                        averageField.value = average;
                        arrayList2.add(averageField);
                     }
                  } else {
                     AggregateValue countField = new AggregateValue();
                     countField.type = AggregateKind.COUNT;
                     // Count is not tied to a field, so field is null. For example, specs [count,
                     // sum of price] reply [COUNT/null/n, SUM/price/total].
                     countField.field = null;
                     countField.value = Double.valueOf(aVar.getCount());

                     arrayList2.add(countField);
                  }
               }
               reply.success(arrayList2);
            } catch (Exception e2) {
               ErrorReplies.replyError(reply, e2);
            }
            break;
         }

         case 3: {
            AppDescriptor queryAdaptor = (AppDescriptor) owner;
            List pipelineStages = (List) input;
            Map namedArguments = (Map) extra;
            callbacks.ReplyCallback reply = (callbacks.ReplyCallback) callback;
            try {
               PipelineResultSnapshot pipelineSnapshot = AppUtils.executePipeline(FirestorePlugin.getFirestore(queryAdaptor), pipelineStages, namedArguments);

               ArrayList results = new ArrayList();
               for (PipelineResult it : (List<PipelineResult>) pipelineSnapshot.results) {
                  DocumentRef reference = it.reference;
                  // A result without a document reference gets a null path.
                  String id = reference != null ? reference.getPathString() : null;

                  TimeValue created = it.createTime;
                  // Timestamps become epoch milliseconds, or null when the result has none.
                  Long createTime = created != null ? Long.valueOf(created.toDate().getTime()) : null;
                  TimeValue updated = it.updateTime;
                  Long updateTime = updated != null ? Long.valueOf(updated.toDate().getTime()) : null;

                  HashMap dataMap =
                        it.converter.convert(it.fields);

                  PipelineResultMessage pathGetter = new PipelineResultMessage();

                  pathGetter.path = id;
                  pathGetter.createTime = createTime;
                  pathGetter.updateTime = updateTime;
                  pathGetter.data = dataMap;

                  results.add(pathGetter);
               }

               TimeValue timestamp3 = pipelineSnapshot.executionTime;
               if (timestamp3 != null) {
                  executionTime = timestamp3.toDate().getTime();
               }
               PipelineSnapshotMessage resource = new PipelineSnapshotMessage();

               resource.results = results;
               // The reply message requires an execution time. When the snapshot lacks one, this
               // throws and the catch sends an error reply.
               if (executionTime == null) {
                  throw new IllegalStateException("Nonnull field \"executionTime\" is null.");
               }
               resource.executionTime = executionTime;

               reply.success(resource);
            } catch (Exception e3) {
               ErrorReplies.replyError(reply, e3);
            }
            break;
         }

         case 4: {
            AppDescriptor queryAdaptor = (AppDescriptor) owner;
            String queryName = (String) extra;
            callbacks.ReplyCallback reply = (callbacks.ReplyCallback) input;
            QueryOptions namedArguments = (QueryOptions) callback;

            try {
               NamedQuery query = (NamedQuery) TaskUtils.await(FirestorePlugin.getFirestore(queryAdaptor).getNamedQuery(queryName));
               // An unknown name replies with an error and returns without running anything.
               if (query == null) {
                  reply.error(new NullPointerException(
                        "Named query has not been found. Please check it has been loaded properly via loadBundle()."));
                  return;
               }
               // The named query is resolved with the caller's parameters first, then run against
               // the requested source.
               NamedQuery pipeline = (NamedQuery) TaskUtils.await(query.resolve(PluginUtils.toParameterMap(namedArguments.parameters)));

               reply.success(PluginUtils.runQuery(pipeline, PluginUtils.toSource(namedArguments.source)));
            } catch (Exception e2) {
               ErrorReplies.replyError(reply, e2);
            }
            break;
         }

         case 5: {
            MediaTask task = (MediaTask) owner;
            ReplyCallback callback2 = (ReplyCallback) input;
            String contactId = (String) extra;
            byte[] bytes = (byte[]) callback;
            // A failed save is replied as an error; otherwise the caller receives contactId.
            try {
               // Success is replied only after the save returns normally. Any Throwable is
               // answered with its message instead.
               task.saveData(contactId, bytes);
            } catch (Throwable e) {
               task.replyError(callback2, e.getMessage());
               break;
            }

            task.replySuccess((ReplyCallback) callback2, contactId);
            break;
         }

         case 6: {
            Activity activity = (Activity) owner;
            Uri uri = (Uri) input;
            PickerTask task2 = (ContactOpener) extra;
            ReplyCallback callback3 = (ReplyCallback) callback;
            // The view activity is only started. The reply of null success does not wait for it to
            // finish or return anything.
            activity.startActivity(new Intent("android.intent.action.VIEW", uri));
            task2.replySuccess(callback3, null);
            break;
         }

         default: {
            FirestoreClient runner = (FirestoreClient) owner;
            QuerySpec coreQuery = (QuerySpec) input;
            ArrayList names = (ArrayList) extra;
            TaskCompletion reply = (TaskCompletion) callback;
            RemoteStore remoteLink = (RemoteStore) runner.remoteStore;
            PendingTask resultTask;
            // When the remote store cannot use the network, the result is an UNAVAILABLE failure.
            // That failure still reaches the listeners below.
            if (!remoteLink.canUseNetwork) {
               resultTask = TaskUtils.forException(new FirestoreError("Failed to get result from server.", ErrorCode.UNAVAILABLE));
            } else {
               Datastore remoteService = remoteLink.datastore;
               ProtoEncoder encoder = remoteService.serializer;

               TargetSpec query;
               // The target is built once per query under a lock on that query and cached, so
               // concurrent callers share one instance.
               synchronized (coreQuery) {
                  if (coreQuery.target == null) {
                     coreQuery.target = coreQuery.toTarget(coreQuery.source);
                  }
                  query = coreQuery.target;
               }
               QueryTargetMessage query2 = encoder.encodeQueryTarget(query);

               d0_2 aggregationQueryBuilder = AggregationQueryMessage.newBuilder();
               StructuredQueryMessage structuredQuery = query2.getStructuredQuery();

               aggregationQueryBuilder.d();
               AggregationQueryMessage.setStructuredQuery((AggregationQueryMessage) aggregationQueryBuilder.i, structuredQuery);

               List<AggregationMessage> fields = new ArrayList<>();
               Set<String> seenFields = new HashSet<>();

               int count = names.size();
               Map<String, String> mappings = new HashMap<>();
               int i = 0;
               int j = 1;
               // Aliases are deduplicated, and j advances only for kept entries. For aliases [a,
               // b, a], aggregate_1 maps to a and aggregate_2 maps to b, and the second a is
               // skipped.
               while (i < count) {
                  Aggregate next = (Aggregate) names.get(i++);
                  String key = next.alias;
                  if (seenFields.contains(key)) continue;

                  seenFields.add(key);
                  String alias = "aggregate_" + j;
                  // The server sees only the generated alias. mappings keeps the way back to the
                  // caller's alias.
                  mappings.put(alias, key);

                  d0_2 fieldBuilder = AggregationMessage.newBuilder();
                  d0_2 sourceBuilder = FieldRefMessage.newBuilder();

                  // A field reference is built for every aggregate, but the count branch does not
                  // use it.
                  String fieldName = next.getFieldName();
                  sourceBuilder.d();
                  FieldRefMessage.setFieldPath((FieldRefMessage) sourceBuilder.i, fieldName);
                  FieldRefMessage source = (FieldRefMessage) sourceBuilder.b();

                  if (next instanceof CountAggregate) {
                     CountMessage countAgg = CountMessage.getDefaultInstance();
                     fieldBuilder.d();
                     AggregationMessage.setCount((AggregationMessage) fieldBuilder.i, countAgg);
                  } else if (next instanceof SumAggregate) {
                     d0_2 sumBuilder = SumMessage.newBuilder();
                     sumBuilder.d();
                     SumMessage.setField((SumMessage) sumBuilder.i, source);

                     fieldBuilder.d();

                     SumMessage sumAgg = (SumMessage) sumBuilder.b();
                     AggregationMessage.setSum((AggregationMessage) fieldBuilder.i, sumAgg);
                  } else if (next instanceof AverageAggregate) {
                     d0_2 avgBuilder = AvgMessage.newBuilder();
                     avgBuilder.d();
                     AvgMessage.setField((AvgMessage) avgBuilder.i, source);
                     AvgMessage avgAgg = (AvgMessage) avgBuilder.b();
                     fieldBuilder.d();
                     AggregationMessage.setAvg((AggregationMessage) fieldBuilder.i, avgAgg);
                  } else {
                     // Any aggregate type other than count, sum or average stops the build here,
                     // and no request is sent.
                     AppUtils.failAssertion("Unsupported aggregation");
                     return;
                  }


                  fieldBuilder.d();
                  AggregationMessage.setAlias((AggregationMessage) fieldBuilder.i, alias);

                  AggregationMessage aggregationField = (AggregationMessage) fieldBuilder.b();
                  fields.add(aggregationField);
                  j++;
               }

               aggregationQueryBuilder.d();
               AggregationQueryMessage.addAllAggregations((AggregationQueryMessage) aggregationQueryBuilder.i, fields);
               AggregationQueryMessage aggregationQuery = (AggregationQueryMessage) aggregationQueryBuilder.b();

               d0_2 requestBuilder = AggregationRequest.newBuilder();
               // The request's parent comes from the encoded query target, so it matches the
               // collection the query runs under.
               String parent = query2.getParent();

               requestBuilder.d();
               AggregationRequest.setParent((AggregationRequest) requestBuilder.i, parent);

               requestBuilder.d();
               AggregationRequest.setStructuredAggregationQuery((AggregationRequest) requestBuilder.i, aggregationQuery);
               AggregationRequest request = (AggregationRequest) requestBuilder.b();

               CallProvider projectClient = remoteService.callProvider;

               // Lazily creates the shared method descriptor for RunAggregationQuery.
               CallDescriptor method = AppUtils.aggregationMethod;
               // Double-checked creation: the shared descriptor is built at most once under the
               // class lock and then reused by later calls without locking.
               if (method == null) {
                  synchronized (AppUtils.class) {
                     method = AppUtils.aggregationMethod;
                     if (method == null) {
                        DescriptorBuilder builder = CallDescriptor.newBuilder();
                        // RunAggregationQuery is declared server-streaming, with marshallers for
                        // the request and response messages.
                        builder.methodType = CallType.SERVER_STREAMING;
                        String serviceName = "google.firestore.v1.Firestore";
                        builder.fullMethodName = CallDescriptor.fullName(serviceName, "RunAggregationQuery");
                        builder.sampled = true;
                        AggregationRequest defaultRequest = AggregationRequest.getDefaultInstance();
                        builder.requestMarshaller = new ProtoMarshaller(defaultRequest);
                        AggregationResponse defaultResponse = AggregationResponse.getDefaultInstance();
                        builder.responseMarshaller = new ProtoMarshaller(defaultResponse);
                        method = builder.build();
                        AppUtils.aggregationMethod = method;
                     }
                  }
               }

               TaskCompletion reply2 = new TaskCompletion();
               ChannelTaskHolder responseAdderClient = projectClient.channelTasks;
               ((PendingTask) responseAdderClient.channelTask).continueWithTask(((AsyncQueue) responseAdderClient.workerQueue).executor, new TaskCallable(6, responseAdderClient, method)).addOnCompleteListener(projectClient.asyncQueue.executor, new StreamingCallStarter(projectClient, reply2, request));

               // The streamed result is continued on the work queue's executor together with the
               // alias mappings.
               resultTask = reply2.task.continueWith(remoteService.workQueue.executor, new TaskCallable(5, remoteService, mappings));
            }

            // Both branches end here: the success or failure of resultTask is forwarded to the
            // caller's TaskCompletion.
            com.google.firebase.storage.SuccessForwarder callback2 = new com.google.firebase.storage.SuccessForwarder(1, reply);
            ((PendingTask) resultTask).addOnSuccessListener(TaskExecutors.defaultExecutor, callback2);

            com.google.firebase.storage.FailureForwarder failureListener = new com.google.firebase.storage.FailureForwarder(reply, 1);
            ((PendingTask) resultTask).addOnFailureListener(failureListener);
            break;
         }
      }
   }

   /**
    * General form used by the other kinds. The caller must pass values whose types match what that
    * kind's case casts them to.
    */
   public BackgroundTask(Object owner, Object input, Object extra, Object callback, int kind) {
      this.kind = kind;
      this.owner = owner;
      this.input = input;
      this.extra = extra;
      this.callback = callback;
   }
}
