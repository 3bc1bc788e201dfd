/*
 * Walks the asset tree depth-first and returns one file path per next() call, or null once every
 * entry is used up. A stack of Index frames holds each directory's listing and its cursor. reset()
 * seeds the stack with the root, and must be called before next(). next() advances the top frame
 * and pops frames that are used up. When an entry cannot be opened as a file, it pushes a new
 * frame for that entry.
 */
package jp.co.gu3;

import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.Stack;

public class AssetEnumerator {

	private class Index { //{{{
		public String path;
		public String[] entries;
		public int pos;

		public Index(String path) {
			this.path = path;
			// Starts at -1 so that the first increment in next() lands on entry 0.
			this.pos = -1;
			try {
				this.entries = assetManager.list(path);
			} catch (IOException e) {
				this.entries = null;
			}
		}
	} //}}}

	private AssetManager assetManager;
	private String rootPath;
	private Stack<Index> stack;

	public AssetEnumerator(AssetManager assetManager) {
		this.assetManager = assetManager;
	}

	public void reset(String rootPath) {
		stack = new Stack<>();
		stack.push(new Index(rootPath));
	}

	public String next() {
		if (stack.isEmpty()) {
			return null;
		}

		Index i = stack.peek();
		i.pos++;

		if (i.entries == null || i.pos >= i.entries.length) {
			stack.pop();
			return next();
		}

		String targetPath = createPath(i.path, i.entries[i.pos]);
		InputStream in = null;
		try {
			in = assetManager.open(targetPath);
			return targetPath;
		} catch (IOException e) {
			// not a file, so treat it as a directory and descend into it
			return dig(targetPath);
		} finally {
			close(in);
		}
	}
	private String createPath(String parent, String child) {
		// An empty parent gives "a" rather than "/a": ("", "a") gives "a", and ("a", "b") gives
		// "a/b".
		return parent.equals("") ? child : parent + "/" + child;
	}
	private String dig(String path) {
		stack.push(new Index(path));
		return next();
	}
	private void close(InputStream in) {
		try {
			if (in != null) {
				in.close();
			}
		} catch (IOException e) {
			// nop
		}
	}
}
