/*
 * Runs the built distribution end to end. Shared setup builds a one-class bundle jar outside
 * bundle/, reserves a free port and launches start.sh as a separate bash process, with stdout and
 * stderr merged into a file, then waits until five web services answer. The ordered tests call the
 * server over HTTP with Basic authentication and read that output file and files in the working
 * directory. Later tests rely on state left by earlier ones: order 7 restarts the process with a
 * new output file and expects the permission posted in order 3. Every wait polls every 200 ms for
 * at most 60 seconds and fails early if the process has ended.
 */
package com.caltalix.core.launcher;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

/**
 * The distribution started as the README says (start.sh, a separate process) in a new working
 * directory on a free port, and called over HTTP as a user would.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class DistributionTest {

	/**
	 * User and password joined by a colon, the form that call Base64-encodes into a Basic
	 * Authorization header.
	 */
	private static final String ADMIN = "admin:admin";
	/**
	 * Permission JSON posted in order 3 and expected back unchanged; it grants the example topic
	 * at access level 3 and the communication service PID, and order 7 relies on it to see the
	 * example send.
	 */
	private static final String PERMISSIONS = "{\"messagingPermissions\":[{\"topic\":\"caltalix.example\",\"accessLevel\":3}],"
			+ "\"communicationPermissions\":[{\"servicePid\":\"com.caltalix.stub.communication\"}]}";
	private static final HttpClient http = HttpClient.newHttpClient();
	/**
	 * Working directory of the program, shared by both runs so the permission and address files
	 * written in the first run are still there in the second.
	 */
	private static Path dir;
	private static Path tinyBundle;
	/**
	 * Chosen once in start and reused by both runs, so call needs no change after the restart.
	 */
	private static int port;
	private static Process program;
	/**
	 * Output file of the current run; it switches to output2.txt after the restart, so output()
	 * then sees only the second run.
	 */
	private static Path output;

	/** The activator of a bundle installed from outside bundle/: the security table denies it. */
	public static class TinyActivator implements BundleActivator {
		/**
		 * Registers a service and prints a marker line; order 1 asserts the marker never appears,
		 * which shows the framework did not start this bundle.
		 */
		public void start(BundleContext context) {
			context.registerService(Runnable.class, () -> { }, null);
			System.out.println("TINY BUNDLE REGISTERED A SERVICE");
		}

		public void stop(BundleContext context) {
		}
	}

	@BeforeAll
	static void start() throws Exception {
		// Made absolute because it becomes the process's working directory and is also used to
		// resolve files the program writes.
		dir = Files.createTempDirectory(Paths.get("target"), "run").toAbsolutePath();
		tinyBundle = dir.resolve("other").resolve("tiny.jar");
		Files.createDirectories(tinyBundle.getParent());
		// Minimal OSGi manifest: symbolic name tiny, TinyActivator as activator, and the one
		// framework package its class imports.
		Manifest manifest = new Manifest();
		manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
		manifest.getMainAttributes().putValue("Bundle-ManifestVersion", "2");
		manifest.getMainAttributes().putValue("Bundle-SymbolicName", "tiny");
		manifest.getMainAttributes().putValue("Bundle-Activator", TinyActivator.class.getName());
		manifest.getMainAttributes().putValue("Import-Package", "org.osgi.framework");
		// Resource path of the compiled nested class, e.g.
		// com/caltalix/core/launcher/DistributionTest$TinyActivator.class; its bytes from the test
		// class path become the jar's only entry.
		String classFile = TinyActivator.class.getName().replace('.', '/') + ".class";
		// Closing the jar stream at the end of the try block finishes the jar before the program
		// reads it.
		try (OutputStream out = new JarOutputStream(Files.newOutputStream(tinyBundle), manifest)) {
			((JarOutputStream) out).putNextEntry(new JarEntry(classFile));
			out.write(TinyActivator.class.getClassLoader().getResourceAsStream(classFile).readAllBytes());
		}
		// Binding port 0 lets the OS pick a free port, which is read and the socket released so
		// the program can bind it.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		startProgram("output.txt");
	}

	@AfterAll
	static void stop() throws Exception {
		// Also called by order 7 to end the first run; waitFor blocks until the process has
		// exited, so its files are complete before the restart.
		program.destroy();
		program.waitFor();
	}

	@Test
	@Order(1)
	void allBundlesStartAndTheSecurityTableIsCommitted() throws Exception {
		// The refusal of tiny is logged only once the framework tries to start it, so errors are
		// counted only after that line is seen.
		waitFor(() -> output().contains("ERROR: Bundle tiny "));
		// Exactly one ERROR: Bundle line is allowed and it must name tiny, so every bundle of the
		// distribution itself started.
		List<String> errors = output().lines().filter(line -> line.startsWith("ERROR: Bundle")).collect(Collectors.toList());
		assertEquals(1, errors.size(), errors.toString());
		assertTrue(errors.get(0).startsWith("ERROR: Bundle tiny "), errors.get(0));
		assertFalse(output().contains("TINY BUNDLE REGISTERED A SERVICE"));
	}

	@Test
	@Order(2)
	void redirectAndUsers() throws Exception {
		// HttpClient.newHttpClient does not follow redirects, so the 302 and its Location header
		// are seen directly.
		HttpResponse<String> root = call("GET", "/", null, null);
		assertEquals(302, root.statusCode());
		assertTrue(root.headers().firstValue("Location").get().endsWith("/caltalix/ui/index.html"));

		// Requests without credentials and with a wrong password are both refused with 401.
		assertEquals(401, call("GET", "/caltalix/user", null, null).statusCode());
		assertEquals(401, call("GET", "/caltalix/user", null, "admin:wrong").statusCode());
		HttpResponse<String> users = call("GET", "/caltalix/user", null, ADMIN);
		assertEquals(200, users.statusCode());
		assertEquals("[{\"name\":\"admin\"}]", users.body());
		assertEquals("*", users.headers().firstValue("Access-Control-Allow-Origin").get());
		assertEquals(405, call("POST", "/caltalix/user", "{}", ADMIN).statusCode());
	}

	@Test
	@Order(3)
	void permissionsAndAccessViolations() throws Exception {
		// Besides echoing the permission, the server writes one line per grant to permissions.txt:
		// M for messaging with topic and level, C for communication with the service PID.
		assertEquals(PERMISSIONS, call("POST", "/caltalix/permission/com.caltalix.example", PERMISSIONS, ADMIN).body());
		List<String> lines = Files.readAllLines(dir.resolve("permissions.txt"));
		assertTrue(lines.contains("M|com.caltalix.example|caltalix.example|3"), lines.toString());
		assertTrue(lines.contains("C|com.caltalix.example|com.caltalix.stub.communication"), lines.toString());
		assertEquals(PERMISSIONS, call("GET", "/caltalix/permission/com.caltalix.example", null, ADMIN).body());
		// No access violation has been recorded at this point, so the map is empty.
		assertEquals("{}", call("GET", "/caltalix/access", null, ADMIN).body());
	}

	@Test
	@Order(4)
	void addresses() throws Exception {
		String address = "{\"to\":\"peer1\",\"tech\":\"zigbee\",\"identifier\":\"a1\"}";
		// The server adds the path segment as identifier to the posted body, so the answer has
		// three fields.
		assertEquals(address, call("POST", "/caltalix/address/a1", "{\"to\":\"peer1\",\"tech\":\"zigbee\"}", ADMIN).body());
		assertEquals(address, call("GET", "/caltalix/address/a1", null, ADMIN).body());
		assertTrue(call("GET", "/caltalix/address", null, ADMIN).body().contains("\"a1\":" + address));
		assertEquals(200, call("DELETE", "/caltalix/address/a1", null, ADMIN).statusCode());
		assertFalse(call("GET", "/caltalix/address", null, ADMIN).body().contains("a1"));
		call("POST", "/caltalix/address/a3", "{\"to\":\"peer3\"}", ADMIN);
		// A trailing slash after the identifier still deletes that address.
		assertEquals(200, call("DELETE", "/caltalix/address/a3/", null, ADMIN).statusCode());
		assertFalse(call("GET", "/caltalix/address", null, ADMIN).body().contains("a3"));

		// Error cases: deleting an unknown identifier gives 404, a body that is not JSON 400, and
		// a POST without identifier 404.
		assertEquals(404, call("DELETE", "/caltalix/address/unknown", null, ADMIN).statusCode());
		assertEquals(400, call("POST", "/caltalix/address/a2", "not json", ADMIN).statusCode());
		assertEquals(404, call("POST", "/caltalix/address", "{\"to\":\"peer2\"}", ADMIN).statusCode());
	}

	@Test
	@Order(5)
	void logOutputAndNoTransportForTheExampleBeforeItsPermission() throws Exception {
		for (String bundle : new String[] { "communication", "mapping", "webserver", "crypto" }) {
			// Each of these core bundles must have logged at least one line of the form
			// year-month-day_hour-minute-second|LEVEL:com.caltalix.core.<bundle> <digits>> text.
			assertTrue(Pattern.compile("(?m)^\\d{4}-\\d\\d-\\d\\d_\\d\\d-\\d\\d-\\d\\d\\|(ERROR|WARNING|INFO|DEBUG):com\\.caltalix\\.core\\."
					+ bundle + " \\d+> \\S").matcher(output()).find(), bundle);
		}
		// No send line of the example may appear in the first run's output; order 7 expects one
		// only after the restart.
		assertFalse(output().contains("example event sent"));
	}

	@Test
	@Order(6)
	void configuration() throws Exception {
		String pids = call("GET", "/caltalix/config", null, ADMIN).body();
		assertTrue(pids.contains("\"com.caltalix.core.log\"") && pids.contains("\"com.caltalix.core.crypto\""), pids);
		String log = call("GET", "/caltalix/config/com.caltalix.core.log", null, ADMIN).body();
		// The log configuration this run starts with is level 4 with print_exception true; values
		// come back as strings.
		assertTrue(log.contains("\"level\":\"4\"") && log.contains("\"print_exception\":\"true\""), log);
		assertEquals(404, call("GET", "/caltalix/config/no.such.pid", null, ADMIN).statusCode());
		// A POST with an empty PID is refused with 400.
		assertEquals(400, call("POST", "/caltalix/config/", "{\"level\":\"1\"}", ADMIN).statusCode());

		// at level 4 a request for an unknown address is logged at DEBUG, at level 1 nothing is
		call("DELETE", "/caltalix/address/unknown", null, ADMIN);
		// At level 4 the DELETE of an unknown address yields a DEBUG line from the webserver
		// bundle.
		waitFor(() -> output().contains("DEBUG:com.caltalix.core.webserver"));
		assertTrue(call("POST", "/caltalix/config/com.caltalix.core.log", "{\"level\":\"1\"}", ADMIN).body().contains("\"level\":\"1\""));
		// Waiting for the log bundle to report the new configuration keeps the next requests from
		// being logged at the old level.
		waitFor(() -> output().contains("updating config: {level=1"));
		// Output written past this offset dates from after level 1 took effect.
		int seen = output().length();
		call("DELETE", "/caltalix/address/unknown", null, ADMIN);
		call("GET", "/caltalix/address/unknown", null, ADMIN);
		// Fixed pause so any log lines caused by the two requests can reach the file before it is
		// read.
		Thread.sleep(1000);
		String after = output().substring(seen);
		// At level 1 neither INFO nor DEBUG lines may appear; ERROR and WARNING lines are not
		// checked.
		assertFalse(after.contains("|INFO:") || after.contains("|DEBUG:"), after);
	}

	@Test
	@Order(7)
	void addressesAndPermissionsSurviveARestartAndTheExampleSendsThroughTheStandIn() throws Exception {
		call("POST", "/caltalix/address/r1", "{\"to\":\"peer1\",\"tech\":\"knx\"}", ADMIN);
		call("POST", "/caltalix/address/r2", "{\"to\":\"peer2\",\"tech\":\"gpio\"}", ADMIN);
		// Restores level 4, lowered to 1 in order 6, so the INFO line of the communication service
		// can appear in the second run's output.
		call("POST", "/caltalix/config/com.caltalix.core.log", "{\"level\":\"4\"}", ADMIN);
		// Ends the first process; the second run uses the same directory and port but a new output
		// file.
		stop();
		startProgram("output2.txt");

		String addresses = call("GET", "/caltalix/address", null, ADMIN).body();
		assertTrue(addresses.contains("\"r1\":{\"to\":\"peer1\"") && addresses.contains("\"r2\":{\"to\":\"peer2\""), addresses);
		// The address table is persisted as store/addressTable.json in the working directory.
		String stored = Files.readString(dir.resolve("store").resolve("addressTable.json"));
		assertTrue(stored.contains("\"r1\"") && stored.contains("\"r2\""), stored);
		assertEquals(PERMISSIONS, call("GET", "/caltalix/permission/com.caltalix.example", null, ADMIN).body());

		// with the permission of order 3, the example gets the stand-in transport
		waitFor(() -> output().contains("example event sent: true"));
		// The communication service logs each sendMessage with the event's cipher state and body;
		// the body must differ from the example's plain text.
		Matcher received = Pattern.compile("INFO:com\\.caltalix\\.stub\\.communication \\d+> sendMessage to stub .*"
				+ " cipherState=AES128_GCM body=(\\S+)").matcher(output());
		assertTrue(received.find());
		assertNotEquals("Hello from the Caltalix example", received.group(1));
		// Throws IllegalArgumentException, failing the test, when the body is not valid Base64.
		Base64.getDecoder().decode(received.group(1));
	}

	/**
	 * Starts start.sh with bash in dir, passing the HTTP port and an auto-start entry with the
	 * tiny jar's file URI, then blocks until the program is ready.
	 */
	private static void startProgram(String outputFile) throws Exception {
		output = dir.resolve(outputFile);
		// Resolved one level above the test's working directory, where the launcher module's
		// parent holds start.sh.
		Path startScript = Paths.get("..", "start.sh").toAbsolutePath().normalize();
		program = new ProcessBuilder("bash", startScript.toString(), "-Dorg.osgi.service.http.port=" + port,
				"-Dfelix.auto.start.1=" + tinyBundle.toUri()).directory(dir.toFile())
				.redirectErrorStream(true).redirectOutput(output.toFile()).start();
		// ready when every web service answers an authenticated GET
		waitFor(() -> List.of("/caltalix/user", "/caltalix/permission", "/caltalix/access", "/caltalix/address", "/caltalix/config")
				.stream().allMatch(path -> call("GET", path, null, ADMIN).statusCode() == 200));
	}

	/**
	 * Reads the whole file again on each call, so callers see what the process has written so far;
	 * a read failure becomes IllegalStateException, which waitFor treats as not yet true.
	 */
	private static String output() {
		try {
			return Files.readString(output);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static HttpResponse<String> call(String method, String path, String body, String user) {
		HttpRequest.Builder request = HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + port + path))
				.header("Content-Type", "application/json")
				.method(method, body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(body));
		if (user != null) {
			request.header("Authorization", "Basic " + Base64.getEncoder().encodeToString(user.getBytes()));
		}
		try {
			return http.send(request.build(), HttpResponse.BodyHandlers.ofString());
		} catch (IOException | InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Checks liveness before the deadline, so a crashed program is reported as ended rather than
	 * as a timeout.
	 */
	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 60000;
		while (!tryCondition(condition)) {
			assertTrue(program.isAlive(), "the program ended");
			assertTrue(System.currentTimeMillis() < end, "timed out");
			Thread.sleep(200);
		}
	}

	/**
	 * Only IllegalStateException, as thrown by call and output, counts as false; any other
	 * exception from the condition propagates.
	 */
	private static boolean tryCondition(BooleanSupplier condition) {
		try {
			return condition.getAsBoolean();
		} catch (IllegalStateException e) {
			return false;
		}
	}

}
