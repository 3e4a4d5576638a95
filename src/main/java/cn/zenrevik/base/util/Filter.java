package cn.zenrevik.base.util;

public interface Filter<T> {
	/**
	 * 测试此对象是否过滤(验证接口)
	 * 
	 * @param item
	 *            要验证的对象
	 * @return 验证通过返回true，验证不通过返回false
	 */
	public boolean test(T item);
}
