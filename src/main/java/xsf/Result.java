package xsf;

import java.util.HashMap;
import java.util.Map;

/**
 * 执行结果：成功标志、提示信息和附带的键值
 */
public class Result {

	private boolean result;

	private String message;

	private Map<String, Object> values = new HashMap<String, Object>();

	public Result() {
	}

	public Result(boolean result) {
		this.result = result;
	}

	public boolean getResult() {
		return result;
	}

	public void setResult(boolean result) {
		this.result = result;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void set(String key, Object value) {
		values.put(key, value);
	}

	public String getString(String key) {
		Object value = values.get(key);
		return value == null ? null : value.toString();
	}

}
