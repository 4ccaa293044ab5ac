/*
 * Stand-in for the three web services the truck-driver app talks to, none of which can be
 * reached from here: the shipment service (EConnectAppApi, under /shipment/), the control service
 * (ControlApi, under /control/) and the update file server (UpdateApi, under /update/). It also
 * serves attachment files (GET /files/<name>) and takes presigned uploads (PUT /upload/<id>).
 *
 * It starts from data.json, applies what the app sends to that data, records every request, and
 * has test controls that change the data the way the back office would; those change the stamps
 * the app polls with GetUpdateAvailable. Plain JDK HTTP server plus Gson JSON trees.
 */
package standin;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

/**
 * handle splits the path into a service prefix and the rest, and route records every request
 * before it answers, so even a malformed or unknown call shows up in calls(). Shipment-service
 * calls run checkAccess and then perform against the one data object and the live Shipment inside
 * it. An error result goes back as HTTP 200 with ResultType Error, any other Failure becomes its
 * status with a plain-text message, and any other exception becomes a 500. Request handlers and
 * test controls share that data under the object's lock, and changeShipment, addRemark and
 * addAttachment also replace a stamp, so the next GetUpdateAvailable reports the change. Uploaded
 * bytes go into the served files map under the name fixed at GetAttachmentUploadUrl, so an
 * uploaded file can be fetched again under /files/.
 */
public class StandInServer {
	public static final Path DEFAULT_DATA = Path.of("stubs/server/standin/data.json");

	private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSXXX");
	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	/** POST reads that answer with the result object itself. */
	private static final Set<String> DIRECT_READS = Set.of(
			"ValidateShipment", "GetShipment", "GetWorkFlows", "GetMessages", "GetRemarks", "GetAttachments");
	/** Calls whose result is wrapped as {"<Name>Result": {...}}. */
	private static final Set<String> WRAPPED_POSTS = Set.of("GetUpdateAvailable", "GetAttachmentUploadUrl");
	private static final Set<String> PUTS = Set.of("SaveRemark", "SaveAttachment", "UpdateETA", "SetArrival",
			"SetBegin", "SetEnd", "SetDeparted", "AddPosition", "SaveWorkFlowInput", "SaveMessageInput");
	/** The lists kept in the data, including those only the app's calls fill. */
	private static final List<String> LISTS = List.of(
			"WorkFlows", "Remarks", "Attachments", "Messages", "Positions", "WorkFlowInputs", "Logins", "Logfiles");
	private static final Map<String, String> STATES = Map.of(
			"SetArrival", "Arrival", "SetBegin", "BeginActivity", "SetEnd", "EndActivity", "SetDeparted", "Departure");

	/** One recorded request; path is without the service prefix ("SetArrival", "Login/Try", "version.json"). */
	public record Call(String method, String path, String service, JsonElement body, String authorization) { }

	/** Ends a request: with an HTTP error status, or (status 200) with a shipment-service error result. */
	private static final class Failure extends RuntimeException {
		final int status;
		final int code;

		Failure(int status, int code, String text) {
			super(text);
			this.status = status;
			this.code = code;
		}
	}

	private record Reply(int status, String contentType, byte[] bytes) { }

	private final JsonObject data;
	private final JsonObject shipment;
	private final Map<String, byte[]> files = new HashMap<>();
	private final Map<String, byte[]> uploaded = new HashMap<>();
	private final Map<String, String> uploadIds = new HashMap<>();
	private final Map<String, List<JsonObject>> commands = new HashMap<>();
	private final List<Call> calls = new ArrayList<>();
	private String shipmentStamp = newStamp();
	private String remarkStamp = newStamp();
	private String attachmentStamp = newStamp();
	private boolean revoked;
	private long nextCommandId = 1;
	private int port;
	private HttpServer server;
	private ExecutorService executor;

	public StandInServer(int port) { this(port, DEFAULT_DATA); }

	/** Reads the data and binds the port (0 picks a free one), so port() and the URLs work before start(). */
	public StandInServer(int port, Path dataFile) {
		try {
			data = JsonParser.parseString(Files.readString(dataFile)).getAsJsonObject();
		} catch (IOException e) {
			throw new UncheckedIOException("Cannot read " + dataFile.toAbsolutePath(), e);
		}
		shipment = data.getAsJsonObject("Shipment");
		for (String key : LISTS) {
			if (!data.has(key)) data.add(key, new JsonArray());
		}
		if (data.has("Files")) {
			data.getAsJsonObject("Files").entrySet().forEach(e -> files.put(e.getKey(), utf8(e.getValue().getAsString())));
		}
		this.port = port;
		bind();
	}

	// ---- lifecycle ----

	public synchronized void start() {
		if (executor != null) return;
		if (server == null) bind();
		executor = Executors.newCachedThreadPool(r -> {
			Thread thread = new Thread(r, "standin-" + port);
			thread.setDaemon(true);
			return thread;
		});
		server.setExecutor(executor);
		server.start();
	}

	/** Closes the port; start() opens it again on the same port, with the state kept. */
	public synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
		if (executor != null) {
			executor.shutdownNow();
			executor = null;
		}
	}

	private void bind() {
		try {
			server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		} catch (IOException e) {
			throw new UncheckedIOException("Cannot listen on port " + port, e);
		}
		port = server.getAddress().getPort();
		server.createContext("/", this::handle);
	}

	public int port() { return port; }
	public String baseUrl() { return "http://127.0.0.1:" + port + "/"; }
	public String shipmentUrl() { return baseUrl() + "shipment/"; }
	public String controlUrl() { return baseUrl() + "control/"; }
	public String updateUrl() { return baseUrl() + "update/"; }

	private String fileUrl(String name) {
		return baseUrl() + "files/" + URLEncoder.encode(name, StandardCharsets.UTF_8).replace("+", "%20");
	}

	// ---- request handling ----

	private void handle(HttpExchange exchange) throws IOException {
		try (exchange) {
			String[] parts = exchange.getRequestURI().getPath().replaceFirst("^/", "").split("/", 2);
			String service = parts[0], path = parts.length > 1 ? parts[1] : "";
			byte[] raw = exchange.getRequestBody().readAllBytes();
			Reply reply;
			try {
				reply = route(exchange.getRequestMethod(), service, path, exchange.getRequestURI().getRawQuery(), raw,
						exchange.getRequestHeaders().getFirst("Authorization"));
			} catch (Failure e) {
				reply = new Reply(e.status, "text/plain; charset=utf-8", utf8(e.getMessage() + "\n"));
			} catch (RuntimeException e) {
				reply = new Reply(500, "text/plain; charset=utf-8", utf8(e + "\n"));
			}
			exchange.getResponseHeaders().set("Content-Type", reply.contentType());
			exchange.sendResponseHeaders(reply.status(), reply.bytes().length == 0 ? -1 : reply.bytes().length);
			exchange.getResponseBody().write(reply.bytes());
		}
	}

	private Reply route(String method, String service, String path, String query, byte[] raw, String authorization) {
		JsonElement body = null;
		String malformed = null;
		if ((service.equals("shipment") || service.equals("control")) && raw.length > 0) {
			try {
				body = JsonParser.parseString(new String(raw, StandardCharsets.UTF_8));
			} catch (JsonParseException e) {
				malformed = e.getMessage();
			}
		}
		synchronized (this) {
			calls.add(new Call(method, path, service, body, authorization));
		}
		if (malformed != null) throw new Failure(400, 0, "Malformed JSON: " + malformed);
		return switch (service) {
			case "shipment" -> json(shipmentCall(method, path, body));
			case "control" -> json(controlCall(method, path, query, body));
			case "update" -> updateCall(method, path);
			case "files" -> fileCall(method, path);
			case "upload" -> uploadCall(method, path, raw);
			default -> throw notFound(service + "/" + path);
		};
	}

	private static Reply json(JsonElement json) {
		return new Reply(200, "application/json; charset=utf-8", utf8(GSON.toJson(json)));
	}

	private static Failure notFound(String what) { return new Failure(404, 0, "Not found: " + what); }
	/** A shipment-service error result, answered with HTTP 200. */
	private static Failure error(int code, String text) { return new Failure(200, code, text); }

	// ---- shipment service ----

	private synchronized JsonObject shipmentCall(String method, String name, JsonElement body) {
		boolean direct = method.equals("POST") && DIRECT_READS.contains(name);
		boolean wrapped = method.equals("POST") ? WRAPPED_POSTS.contains(name)
				: method.equals("PUT") && PUTS.contains(name);
		if (!direct && !wrapped) throw notFound("shipment/" + name);
		JsonObject request = requireObject(body);
		JsonObject result = obj("ResultType", "Success", "ResultCode", 0);
		try {
			checkAccess(direct ? request : member(request, "shipmentRequest"));
			perform(name, request, result);
		} catch (Failure e) {
			if (e.status != 200) throw e;
			result = obj("ResultType", "Error", "ResultCode", e.code, "ResultText", e.getMessage());
		}
		return direct ? result : obj(name + "Result", result);
	}

	private void checkAccess(JsonObject shipmentRequest) {
		String id = text(shipmentRequest, "Identifier");
		if (id == null || !id.equals(shipmentId()) || !pin().equals(text(shipmentRequest, "Pin"))) {
			throw error(-1, "No shipment found");
		}
		if (revoked) throw error(-17, "Shipment revoked");
	}

	private void perform(String name, JsonObject request, JsonObject result) {
		switch (name) {
			case "ValidateShipment" -> result.addProperty("Valid", true);
			case "GetShipment" -> {
				result.add("Shipment", shipment.deepCopy());
				result.addProperty("CheckShipmentUpdate", shipmentStamp);
				result.addProperty("Valid", true);
				if (data.has("TempAppSettings")) result.add("TempAppSettings", data.get("TempAppSettings").deepCopy());
			}
			case "GetWorkFlows" -> result.add("WorkFlows", array("WorkFlows").deepCopy());
			case "GetMessages" -> {
				JsonArray open = new JsonArray();
				array("Messages").forEach(m -> {
					if (!m.getAsJsonObject().has("Answer")) open.add(m.deepCopy());
				});
				result.add("Messages", open);
			}
			case "GetRemarks" -> {
				result.add("Remarks", array("Remarks").deepCopy());
				result.addProperty("CheckRemarksUpdate", remarkStamp);
			}
			case "GetAttachments" -> {
				JsonArray list = new JsonArray();
				for (JsonElement element : array("Attachments")) {
					JsonObject attachment = element.getAsJsonObject().deepCopy();
					attachment.addProperty("Url", fileUrl(text(attachment, "FileName")));
					attachment.addProperty("UrlExpirationDateTime", inOneHour());
					list.add(attachment);
				}
				result.add("Attachments", list);
				result.addProperty("CheckAttachmentsUpdate", attachmentStamp);
			}
			case "GetUpdateAvailable" -> {
				JsonObject held = member(request, "updateAvailableRequest");
				result.addProperty("Timestamp", now());
				result.addProperty("ShipmentUpdate", !shipmentStamp.equals(text(held, "CheckShipmentUpdate")));
				result.addProperty("RemarkUpdate", !remarkStamp.equals(text(held, "CheckRemarksUpdate")));
				result.addProperty("AttachmentUpdate", !attachmentStamp.equals(text(held, "CheckAttachmentsUpdate")));
			}
			case "GetAttachmentUploadUrl" -> {
				JsonObject wanted = required(request, "uploadAttachmentRequest");
				String fileName = safeFileName(text(wanted, "FileName"));
				String id = UUID.randomUUID().toString();
				uploadIds.put(id, fileName);
				result.add("AttachmentUpload", obj("Title", text(wanted, "Title"), "Filename", fileName,
						"Url", fileUrl(fileName), "UrlExpirationDateTime", inOneHour(),
						"PresignedUploadUrl", baseUrl() + "upload/" + id));
			}
			case "SaveRemark" -> {
				JsonObject remark = required(required(request, "remarkRequest"), "Remark").deepCopy();
				array("Remarks").add(withDefaults(remark, false));
				recount();
			}
			case "SaveAttachment" -> {
				JsonObject attachment = required(required(request, "attachmentRequest"), "Attachment").deepCopy();
				attachment.addProperty("FileName", safeFileName(text(attachment, "FileName")));
				array("Attachments").add(withDefaults(attachment, false));
				recount();
			}
			case "UpdateETA" -> {
				JsonObject state = required(request, "stateEtaRequest");
				String eta = text(state, "ETADateTime");
				if (eta == null) throw error(-4, "Mandatory parameter ETADateTime missing");
				stop(state).addProperty("ETADateTime", eta);
			}
			case "SetArrival", "SetBegin", "SetEnd", "SetDeparted" -> {
				JsonObject state = required(request, "stateRequest");
				JsonObject stop = stop(state);
				stop.addProperty("LastState", STATES.get(name));
				stop.addProperty("LastStateDateTime", Objects.requireNonNullElse(text(state, "DateTime"), now()));
			}
			case "AddPosition" -> {
				JsonObject state = required(request, "stateRequest");
				checkRange(state, "Latitude", 90, -11);
				checkRange(state, "Longitude", 180, -12);
				array("Positions").add(state.deepCopy());
			}
			case "SaveWorkFlowInput" -> {
				JsonObject input = required(request, "workFlowInputRequest");
				String code = text(input, "WorkFlowCode");
				if (find(array("WorkFlows"), "WorkFlowCode", code) == null) {
					throw error(-4, "Unknown WorkFlowCode " + code);
				}
				String stopId = text(input, "ShipmentLocationActionID");
				if (stopId != null && !stopId.matches("0|-.*")) stop(input); // the app sends -1 or null for no stop
				array("WorkFlowInputs").add(input.deepCopy());
			}
			case "SaveMessageInput" -> {
				JsonObject input = required(request, "messageInputRequest");
				String id = text(input, "MessageIdentifier");
				JsonObject message = find(array("Messages"), "MessageIdentifier", id);
				if (message == null) throw error(-4, "Unknown MessageIdentifier " + id);
				message.add("Answer", input.deepCopy());
			}
			default -> throw notFound("shipment/" + name);
		}
	}

	/** The stop named by the request's ShipmentLocationActionID, else result code -10. */
	private JsonObject stop(JsonObject request) {
		String id = text(request, "ShipmentLocationActionID");
		JsonObject stop = find(shipment.getAsJsonArray("ShipmentLocationActions"), "ShipmentLocationActionID", id);
		if (stop == null) throw error(-10, "ShipmentLocationActionID " + id + " not found");
		return stop;
	}

	private static void checkRange(JsonObject state, String key, double limit, int code) {
		JsonElement value = state.get(key);
		boolean number = value != null && value.isJsonPrimitive() && value.getAsJsonPrimitive().isNumber();
		if (!number || Math.abs(value.getAsDouble()) > limit) throw error(code, key + " not valid");
	}

	/** Fills in what the back office adds to a remark or attachment it stores. */
	private static JsonObject withDefaults(JsonObject item, boolean incoming) {
		if (text(item, "InComing") == null) item.addProperty("InComing", incoming);
		if (text(item, "CreationDate") == null) item.addProperty("CreationDate", now());
		return item;
	}

	private void recount() {
		shipment.addProperty("RemarkCount", array("Remarks").size());
		shipment.addProperty("AttachmentCount", array("Attachments").size());
	}

	/** The name without any directory part, so it stays a plain file name under /files/. */
	private static String safeFileName(String name) {
		String base = name == null ? "" : name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
		if (base.isBlank() || base.equals("..") || base.equals(".")) {
			throw error(-4, "Mandatory parameter FileName missing");
		}
		return base;
	}

	// ---- control service ----

	private synchronized JsonElement controlCall(String method, String path, String query, JsonElement body) {
		if (method.equals("GET") && path.equals("Command")) {
			JsonArray handedOut = new JsonArray();
			Objects.requireNonNullElse(commands.remove(queryParam(query, "deviceUUID")), List.<JsonObject>of())
					.forEach(handedOut::add);
			return handedOut;
		}
		if (method.equals("POST") && path.matches("Login/[^/]+")) {
			JsonObject login = requireObject(body).deepCopy();
			login.addProperty("Action", path.substring("Login/".length()));
			array("Logins").add(login);
		} else if (method.equals("POST") && path.equals("Logfile")) {
			array("Logfiles").add(requireObject(body).deepCopy());
		} else {
			throw notFound("control/" + path);
		}
		return obj("Code", 0, "CodeDesc", "OK");
	}

	private static String queryParam(String query, String name) {
		for (String pair : query == null ? new String[0] : query.split("&")) {
			String[] kv = pair.split("=", 2);
			if (URLDecoder.decode(kv[0], StandardCharsets.UTF_8).equals(name)) {
				return kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "";
			}
		}
		return null;
	}

	// ---- update, files and uploads ----

	private synchronized Reply updateCall(String method, String path) {
		JsonObject version = data.getAsJsonObject("Version");
		String apk = text(version, "url");
		if (method.equals("GET") && path.equals("version.json")) {
			JsonObject info = version.deepCopy();
			info.addProperty("url", updateUrl() + apk);
			return json(info);
		}
		if (method.equals("GET") && path.equals(apk)) {
			String content = "Stand-in APK of the app " + text(version, "currentVersionName")
					+ " (version code " + text(version, "currentVersionCode") + ")\n";
			return new Reply(200, "application/vnd.android.package-archive", utf8(content));
		}
		throw notFound("update/" + path);
	}

	private synchronized Reply fileCall(String method, String name) {
		byte[] bytes = files.get(name);
		if (!method.equals("GET") || bytes == null) throw notFound("files/" + name);
		String type = URLConnection.guessContentTypeFromName(name);
		return new Reply(200, type == null ? "application/octet-stream" : type, bytes);
	}

	private synchronized Reply uploadCall(String method, String id, byte[] raw) {
		String name = uploadIds.get(id);
		if (!method.equals("PUT") || name == null) throw notFound("upload/" + id);
		files.put(name, raw);
		uploaded.put(name, raw);
		return new Reply(200, "text/plain", new byte[0]);
	}

	// ---- JSON helpers ----

	private JsonArray array(String key) { return data.getAsJsonArray(key); }

	/** An object from key/value pairs; values are JsonElements, strings, numbers or booleans. */
	private static JsonObject obj(Object... pairs) {
		JsonObject object = new JsonObject();
		for (int i = 0; i < pairs.length; i += 2) {
			object.add((String) pairs[i], pairs[i + 1] instanceof JsonElement e ? e : GSON.toJsonTree(pairs[i + 1]));
		}
		return object;
	}

	private static JsonObject requireObject(JsonElement body) {
		if (body == null || !body.isJsonObject()) throw new Failure(400, 0, "Expected a JSON object body");
		return body.getAsJsonObject();
	}

	/** The member object, or null when absent or not an object. */
	private static JsonObject member(JsonObject object, String key) {
		JsonElement value = object == null ? null : object.get(key);
		return value != null && value.isJsonObject() ? value.getAsJsonObject() : null;
	}

	private static JsonObject required(JsonObject object, String key) {
		JsonObject value = member(object, key);
		if (value == null) throw error(-4, "Mandatory parameter " + key + " missing");
		return value;
	}

	/** A primitive member as text (a number as written), or null. */
	private static String text(JsonObject object, String key) {
		JsonElement value = object == null ? null : object.get(key);
		return value != null && value.isJsonPrimitive() ? value.getAsString() : null;
	}

	private static JsonObject find(JsonArray array, String key, String value) {
		for (JsonElement element : array) {
			if (value != null && element.isJsonObject() && value.equals(text(element.getAsJsonObject(), key))) {
				return element.getAsJsonObject();
			}
		}
		return null;
	}

	private static List<JsonObject> copies(JsonArray array) {
		List<JsonObject> list = new ArrayList<>();
		array.forEach(e -> list.add(e.getAsJsonObject().deepCopy()));
		return list;
	}

	private static byte[] utf8(String text) { return text.getBytes(StandardCharsets.UTF_8); }
	private static String now() { return OffsetDateTime.now().format(DATE); }
	private static String inOneHour() { return OffsetDateTime.now().plusHours(1).format(DATE); }
	private static String newStamp() { return UUID.randomUUID().toString(); }

	// ---- recorded calls ----

	public synchronized List<Call> calls() { return new ArrayList<>(calls); }

	public synchronized List<Call> calls(String path) {
		return calls.stream().filter(c -> c.path().equals(path)).toList();
	}

	/** The last call to that path, or null. */
	public synchronized Call lastCall(String path) {
		List<Call> matching = calls(path);
		return matching.isEmpty() ? null : matching.get(matching.size() - 1);
	}

	// ---- test controls ----

	public synchronized String shipmentId() { return text(shipment, "ShipmentID"); }
	public synchronized String pin() { return text(data, "Pin"); }

	/** The live shipment object, for reading; change it through changeShipment. */
	public synchronized JsonObject shipment() { return shipment; }

	public synchronized void changeShipment(Consumer<JsonObject> change) {
		change.accept(shipment);
		shipmentStamp = newStamp();
	}

	public synchronized void addRemark(String title, String text) {
		array("Remarks").add(withDefaults(obj("Title", title, "Text", text), true));
		recount();
		remarkStamp = newStamp();
	}

	public synchronized void addAttachment(String fileName, String title, String content) {
		files.put(fileName, utf8(content));
		array("Attachments").add(withDefaults(obj("FileName", fileName, "Title", title), true));
		recount();
		attachmentStamp = newStamp();
	}

	/** Adds a pending message; one without a MessageIdentifier gets a fresh one. */
	public synchronized void addMessage(JsonObject message) {
		JsonObject copy = message.deepCopy();
		if (text(copy, "MessageIdentifier") == null) copy.addProperty("MessageIdentifier", "MSG-" + UUID.randomUUID());
		array("Messages").add(copy);
	}

	/** Takes back the messages not answered yet, so GetMessages returns none. */
	public synchronized void withdrawMessages() {
		JsonArray messages = array("Messages");
		for (int i = messages.size() - 1; i >= 0; i--) {
			if (!messages.get(i).getAsJsonObject().has("Answer")) messages.remove(i);
		}
	}

	public synchronized void queueCommand(String deviceUuid, String type) {
		JsonObject command = obj("Id", nextCommandId++, "DeviceUUID", deviceUuid, "Type", type);
		commands.computeIfAbsent(deviceUuid, d -> new ArrayList<>()).add(command);
	}

	/** From now on every shipment-service call for the shipment answers -17. */
	public synchronized void revokeShipment() { revoked = true; }

	/** Publishes a new version (name "0.32" for code 32) with its own APK file. */
	public synchronized void setVersion(int versionCode, int minRequiredVersionCode) {
		JsonObject version = data.getAsJsonObject("Version");
		version.addProperty("currentVersionCode", versionCode);
		version.addProperty("currentVersionName", "0." + versionCode);
		version.addProperty("minRequiredVersionCode", minRequiredVersionCode);
		version.addProperty("url", "tempapp-" + versionCode + ".apk");
	}

	/** The bytes stored by an upload under that file name, or null. */
	public synchronized byte[] uploadedFile(String name) {
		byte[] bytes = uploaded.get(name);
		return bytes == null ? null : bytes.clone();
	}

	public synchronized List<JsonObject> remarks() { return copies(array("Remarks")); }
	public synchronized List<JsonObject> attachments() { return copies(array("Attachments")); }
	/** All messages; an answered one carries the app's input under "Answer". */
	public synchronized List<JsonObject> messages() { return copies(array("Messages")); }

	public static void main(String[] args) throws InterruptedException {
		StandInServer server = new StandInServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		server.start();
		System.out.println("shipment: " + server.shipmentUrl());
		System.out.println("control:  " + server.controlUrl());
		System.out.println("update:   " + server.updateUrl());
		System.out.println("shipment id " + server.shipmentId() + ", pin " + server.pin());
		Thread.currentThread().join();
	}
}
