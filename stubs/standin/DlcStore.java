/*
 * Stand-in for the downloadable content of the app's HTTPS API server (mobi_auth/dlc/..., served
 * through standin.ApiServer): the animation packs the server holds, read from the files under
 * stubs/standin/dlc/<avatar category>/. There config.json gives the category's pack config (its id,
 * its version as last_mod_time, the category), each folder is a pack laid out as the app keeps it
 * under resources/<category>/downloaded/ap/<pack>/ (pack_animation/<pack>.json describes it), and
 * <pack>.png is its thumbnail. Config, zips and thumbnails are built from these files per request,
 * in the formats the app's handlers decode; a voice message's recording comes from the media the
 * API server keeps.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import unnamed.CodecFactory;
import unnamed.MessageCodec;

final class DlcStore {

	private final File root = new File("stubs/standin/dlc");
	private final MessageCodec codec = CodecFactory.create(1);
	/** the API server's uploaded media by file name, where a voice message's recording is */
	private final Map<String, byte[]> media;

	DlcStore(Map<String, byte[]> media) {
		this.media = media;
	}

	/**
	 * GET dlc/category/<cat>/<renderer>: the category's AnimPackConfig, 304 when If-None-Match names
	 * its version; dlc/animationpack/<pack>/<renderer>: the pack zip; .../thumbnail/<0|1>: its PNG;
	 * dlc/animation/<anim>/<renderer>: one animation of a pack, zipped as it sits in the pack folder,
	 * the pack named by Content-Disposition; .../voice/<file>: that zip followed by the uploaded
	 * recording, their lengths in X-Mobi-Anim-Content-Length and X-Mobi-Audio-Content-Length.
	 */
	void handle(HttpExchange exchange, String[] seg) throws IOException {
		if (seg.length == 4 && seg[1].equals("category")) {
			File dir = new File(root, seg[2]);
			File configFile = new File(dir, "config.json");
			if (!configFile.isFile()) {
				send(exchange, 404, null, null);
				return;
			}
			@SuppressWarnings("unchecked")
			Map<String, Object> config = codec.decode(Files.readAllBytes(configFile.toPath()), LinkedHashMap.class);
			if (String.valueOf(config.get("last_mod_time")).equals(exchange.getRequestHeaders().getFirst("If-None-Match"))) {
				send(exchange, 304, null, null);
				return;
			}
			List<Map<String, Object>> packs = new ArrayList<Map<String, Object>>();
			for (File pack : packDirs(dir)) {
				@SuppressWarnings("unchecked")
				Map<String, Object> entry = codec.decode(Files.readAllBytes(packJson(pack).toPath()), LinkedHashMap.class);
				entry.put("size", packZip(pack).length);
				entry.put("thumbnail_bytes", Files.readAllBytes(new File(dir, pack.getName() + ".png").toPath()));
				packs.add(entry);
			}
			config.put("packs", packs);
			send(exchange, 200, "application/json", codec.encode(config, Map.class).getBytes("UTF-8"));
		} else if ((seg.length == 4 || seg.length == 6 && seg[4].equals("thumbnail")) && seg[1].equals("animationpack")) {
			File pack = findPack(seg[2]);
			if (pack == null) {
				send(exchange, 404, null, null);
			} else if (seg.length == 4) {
				send(exchange, 200, "application/zip", packZip(pack));
			} else {
				send(exchange, 200, "image/png", Files.readAllBytes(new File(pack.getParentFile(), pack.getName() + ".png").toPath()));
			}
		} else if ((seg.length == 4 || seg.length == 6 && seg[4].equals("voice")) && seg[1].equals("animation")) {
			File pack = null;
			for (File category : dirs(root)) {
				for (File candidate : packDirs(category)) {
					if (new File(candidate, "individual_animations/" + seg[2]).isDirectory()) {
						pack = candidate;
					}
				}
			}
			if (pack == null) {
				send(exchange, 404, null, null);
				return;
			}
			byte[] voice = seg.length == 6 ? media.get(seg[5]) : new byte[0];
			if (voice == null) {
				send(exchange, 404, null, null);
				return;
			}
			byte[] animation = zip(pack, "", pack.toPath().resolve("individual_animations").resolve(seg[2]));
			exchange.getResponseHeaders().set("Content-Disposition", "attachment; filename=" + pack.getName());
			if (seg.length == 6) {
				exchange.getResponseHeaders().set("X-Mobi-Anim-Content-Length", String.valueOf(animation.length));
				exchange.getResponseHeaders().set("X-Mobi-Audio-Content-Length", String.valueOf(voice.length));
			}
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			body.write(animation);
			body.write(voice);
			send(exchange, 200, "application/octet-stream", body.toByteArray());
		} else {
			send(exchange, 404, null, null);
		}
	}

	/** The pack folder of the given id in any category, or null. */
	private File findPack(String id) {
		for (File category : dirs(root)) {
			for (File pack : packDirs(category)) {
				if (pack.getName().equals(id)) {
					return pack;
				}
			}
		}
		return null;
	}

	private static File packJson(File pack) {
		return new File(pack, "pack_animation/" + pack.getName() + ".json");
	}

	private static List<File> packDirs(File category) {
		List<File> packs = new ArrayList<File>();
		for (File dir : dirs(category)) {
			if (packJson(dir).isFile()) {
				packs.add(dir);
			}
		}
		return packs;
	}

	private static List<File> dirs(File parent) {
		List<File> dirs = new ArrayList<File>();
		File[] files = parent.listFiles(File::isDirectory);
		if (files != null) {
			for (File f : files) {
				dirs.add(f);
			}
		}
		dirs.sort(null);
		return dirs;
	}

	/** The pack as the app unpacks it under its resource root: resources/<cat>/downloaded/ap/<pack>/... */
	private static byte[] packZip(File pack) throws IOException {
		String category = pack.getParentFile().getName();
		return zip(pack.getParentFile(), "resources/" + category + "/downloaded/ap/", pack.toPath());
	}

	/**
	 * The tree under top, named relative to base with the prefix, each folder an entry before its
	 * files (FileZipUtility makes no parent folders); the prefix's own folders come first.
	 */
	private static byte[] zip(File base, String prefix, Path top) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream out = new ZipOutputStream(bytes); Stream<Path> walk = Files.walk(top)) {
			for (int at = prefix.indexOf('/'); at >= 0; at = prefix.indexOf('/', at + 1)) {
				out.putNextEntry(new ZipEntry(prefix.substring(0, at + 1)));
				out.closeEntry();
			}
			List<Path> paths = walk.collect(Collectors.toList());
			if (!top.equals(base.toPath())) {
				for (Path up = top.getParent(); !up.equals(base.toPath()); up = up.getParent()) {
					paths.add(0, up);
				}
			}
			paths.sort((a, b) -> a.toString().compareTo(b.toString()));
			for (Path path : paths) {
				String name = prefix + base.toPath().relativize(path).toString().replace(File.separatorChar, '/');
				boolean dir = Files.isDirectory(path);
				ZipEntry entry = new ZipEntry(dir ? name + "/" : name);
				entry.setTime(path.toFile().lastModified());
				out.putNextEntry(entry);
				if (!dir) {
					out.write(Files.readAllBytes(path));
				}
				out.closeEntry();
			}
		}
		return bytes.toByteArray();
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		if (type != null) {
			exchange.getResponseHeaders().set("Content-Type", type);
		}
		exchange.sendResponseHeaders(status, body == null ? -1 : body.length);
		if (body != null) {
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		}
	}
}
