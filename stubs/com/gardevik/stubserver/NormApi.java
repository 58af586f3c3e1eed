// Stand-in for the file server (files host) and the norm-era API (service and norm hosts): documents, categories, feedback, device records.
package com.gardevik.stubserver;


import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.gardevik.stubserver.StubServer.Reply;
import com.gardevik.stubserver.StubServer.Req;
import com.gardevik.stubserver.Store.Doc;

/**
 * Lists answer {"ret":"0","content":[...]} (read by JSONProvider and frame.engine.RemoteService).
 * A file entry carries the keys of norm.entity.FileInfo (fid, name, filePath, pid, fileSize as a
 * number of bytes, createTime yyyy-MM-dd) and of frame.entity.NormFile (the same plus number,
 * orderNo). Documents are served at /upload/{path} and /download/{path}.
 */
class NormApi {
	/** Classes a device record may be made of (the records are Java-serialized by the app). */
	private static final List<String> RECORD_CLASSES = Arrays.asList("java.util.ArrayList", "java.util.Date",
			"java.lang.String", "java.lang.Number", "java.lang.Integer", "java.lang.Long",
			"com.gardevik.norm.util.UserinfoVO", "com.gardevik.drawingexplorer.utils.UserinfoVO");

	static void register(final Store store) {
		StubServer.route("GET", "/upload/{*path}", req -> file(store, req));
		StubServer.route("GET", "/download/{*path}", req -> file(store, req));
		StubServer.route("GET", "/norm_mobile/file-manage!categoryAllList.do", req -> content(store.categories));
		StubServer.route("GET", "/norm_mobile/file-manage!fileListOfCategory.do", req -> {
			String cgId = req.param("cgId") == null ? "" : req.param("cgId").trim();
			List<Map<String, Object>> files = new ArrayList<Map<String, Object>>();
			int order = 1;
			for (Doc d : store.docs) {
				if (d.cgId.length() > 0 && d.cgId.equals(cgId)) {
					files.add(fileEntry(d, order++));
				}
			}
			return content(files);
		});
		StubServer.route("GET", "/norm_mobile/common!fileDownInfo.do", req -> {
			Doc d = store.docById(req.param("fileid") == null ? "" : req.param("fileid").trim());
			if (d == null) {
				return ret("1", null);
			}
			Map<String, Object> count = new LinkedHashMap<String, Object>();
			synchronized (store) {
				Integer n = store.downloads.get(d.id);
				store.downloads.put(d.id, n == null ? 1 : n + 1);
				count.put("fileid", d.id);
				count.put("downloads", store.downloads.get(d.id));
			}
			return ret("0", count);
		});
		StubServer.route("POST", "/draw_mobile/suggestion!saveSuggestion.do", req -> {
			String text = req.param("suggestion.suggestion");
			if (text == null || text.trim().length() == 0) {
				return ret("1", null);
			}
			Map<String, String> suggestion = new LinkedHashMap<String, String>();
			for (Map.Entry<String, String> e : req.params.entrySet()) {
				if (e.getKey().startsWith("suggestion.")) {
					suggestion.put(e.getKey().substring("suggestion.".length()), e.getValue());
				}
			}
			synchronized (store) {
				store.suggestions.add(suggestion);
			}
			StubServer.log("suggestion saved: " + suggestion);
			return ret("0", null);
		});
		// Device records: one Java-serialized UserinfoVO, or an ArrayList of them. "1" means stored.
		StubServer.route("POST", "/norm_mobile/common!simpleInfo.do", req -> deviceInfo(store, req, false));
		StubServer.route("POST", "/norm_mobile/common!multiInfo.do", req -> deviceInfo(store, req, true));
	}

	private static Reply ret(String ret, Object content) {
		Map<String, Object> body = new LinkedHashMap<String, Object>();
		body.put("ret", ret);
		body.put("content", content);
		return Reply.json(body);
	}

	private static Reply content(Object list) {
		return ret("0", list);
	}

	private static Map<String, Object> fileEntry(Doc d, int order) {
		Map<String, Object> f = new LinkedHashMap<String, Object>();
		f.put("fid", d.id);
		f.put("name", d.name);
		f.put("number", d.number);
		f.put("filePath", d.path);
		f.put("pid", d.cgId);
		f.put("fileSize", d.bytes.length);
		f.put("createTime", d.createTime);
		f.put("orderNo", String.valueOf(order));
		return f;
	}

	private static Reply file(Store store, Req req) {
		Doc d = store.docByPath(req.var("path"));
		if (d == null) {
			return Reply.notFound(req.path);
		}
		String type = d.path.endsWith(".pdf") ? "application/pdf" : "text/plain; charset=utf-8";
		return new Reply(200, type, d.bytes);
	}

	private static Reply deviceInfo(Store store, Req req, boolean many) {
		Object record;
		try {
			record = new RecordInput(new ByteArrayInputStream(req.body)).readObject();
		} catch (IOException e) {
			return Reply.text("0");
		} catch (ClassNotFoundException e) {
			return Reply.text("0");
		}
		if (many != (record instanceof List)) {
			return Reply.text("0");
		}
		synchronized (store) {
			if (many) {
				store.deviceInfos.addAll((List<?>) record);
			} else {
				store.deviceInfos.add(record);
			}
			StubServer.log("device records stored: " + store.deviceInfos.size());
		}
		return Reply.text("1");
	}

	/** Reads only the classes a device record is made of. */
	private static class RecordInput extends ObjectInputStream {
		RecordInput(InputStream in) throws IOException {
			super(in);
		}

		@Override
		protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
			if (!RECORD_CLASSES.contains(desc.getName())) {
				throw new InvalidClassException(desc.getName(), "not a device record");
			}
			return Class.forName(desc.getName(), false, NormApi.class.getClassLoader());
		}
	}
}
