/*
 * Parses BER-TLV bytes into a flat list of TlvEntity records, parses data object lists (tag and
 * length pairs with no values) into PdolEntity records, and reads, updates and re-encodes the TLV
 * list. ConstructTlv walks the input with a tag, length and value state machine. A constructed tag
 * adds its own entry and then its children's entries right after it, so parents always come before
 * their contents. The search and update methods match on the tag's hex text, and DisConstructTlv
 * relies on that parent-then-children order so it does not write children twice. Values are kept
 * as hex text, two characters per byte.
 */
package com.dralabex.haikepos.utils.nfc;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.ListIterator;

public class TlvParse {

	/**
	 * One parsed TLV element; length holds the raw encoded length bytes (e.g. {0x81, 0xC8}), not
	 * the count, so re-encoding can copy them unchanged.
	 */
	public static class TlvEntity {
		/**
		 * TLV 结构体 TAG
		 */
		public String tag = "";
		/**
		 * TLV 结构体 Length
		 */
		public byte[] length;
		/**
		 * TLV 结构体 Value
		 */
		public String value = "";

		/**
		 * Leaves length null; ConstructTlv fills it in its length step before the entity is
		 * listed.
		 */
		TlvEntity() {

		}

		/**
		 * Used for entries added by UpdateTagValue; the length bytes come from the value, e.g.
		 * value "AABB" gives {0x02}.
		 */
		TlvEntity(String tag, String value) {
			this.tag = tag;
			this.value = value;
			length = lengthOf(value);
		}
	}

	/**
	 * One data object list entry: a tag and the byte count expected for it, with no value.
	 */
	public static class PdolEntity {
		/**
		 * DOL 结构体 TAG
		 */
		public String tag = "";
		/**
		 * DOL 结构体 Length
		 */
		public int length = 0;

		PdolEntity() {

		}

		PdolEntity(String tag, int length) {
			this.tag = tag;
			this.length = length;
		}
	}

	/**
	 * 将tlv byte转化成TlvEntity结构
	 *
	 * @param tlv       tlv数据
	 * @param tlvLen    tlv数据长度
	 * @param listtlv   链表包含tlv的结构数据
	 * @throws Exception
	 */
	public static void ConstructTlv(byte[] tlv, int tlvLen, LinkedList<TlvEntity> listtlv) throws Exception {

		int pIdx = 0; // 记录tlv中的位置
		// 'T', 'L' and 'V' name the next field expected; each element moves T to L to V and back
		// to T.
		char status = 'T';

		int vLen = 0;
		// bComplateTag and bCompValue carry the constructed flag and the pre-read child bytes from
		// the tag step over to the value step of the same element.
		boolean bComplateTag = false;
		byte[] bCompValue = null;
		TlvEntity entity = null;
		String str;
		// Bytes past tlvLen or past the array end are never read; every bounds check below is
		// against this limit.
		int limit = Math.min(tlvLen, tlv.length);

		// The position is only re-tested between states, so input that ends right after a tag
		// leaves that tag out of the list rather than throwing.
		while (pIdx < limit) {
			switch (status) {
			case 'T': {
				entity = new TlvEntity();
				// 由于tlv使用tag为复合类型时,其后续tlv将作为tag中的value的进行解析,此处添加此标识.
				if ((tlv[pIdx] & 0x20) == 0x20) {
					bComplateTag = true;
				} else {
					bComplateTag = false;
				}
				//当前tag的低5位为11111时,tag占多个字节,举例：0x9F & 0x1F = 0x1F
				if ((tlv[pIdx] & 0x1F) == 0x1F) {
					// Multi-byte tag: following bytes belong to the tag while their high bit is
					// set, so 9F 36 is a two-byte tag while 9F 81 05 is three bytes.
					int index = pIdx;
					do {
						index++;
						// Checked before each read so a tag whose continuation runs off the end
						// throws instead of indexing past the limit.
						checkRange(index, 1, limit);
					} while ((tlv[index] & 0x80) == 0x80);

					str = StringUtil.getHexString(tlv, pIdx, index + 1);

					int nTagLen = index - pIdx + 1;

					pIdx += nTagLen;

					entity.tag = str;
				} else {
					str = StringUtil.getHexString(tlv, pIdx, pIdx + 1);
					pIdx += 1;
					entity.tag = str;
				}

				if (bComplateTag) {
					// 复合tag: 预先取出value部分,供后续递归解析
					int subLen = 0;
					int nLenLen = 0;
					// Reads the length field ahead of the L state without moving pIdx, so the L
					// state parses the same bytes again for the entity itself.
					checkRange(pIdx, 1, limit);
					// Long form: the low seven bits count the length bytes that follow, read
					// big-endian, e.g. 82 01 2C gives 0x01 << 8 | 0x2C = 300.
					if ((tlv[pIdx] & 0x80) == 0x80) {
						nLenLen = tlv[pIdx] & 0x7f;
						checkRange(pIdx + 1, nLenLen, limit);
						for (int i = 0; i < nLenLen; i++) {
							subLen = (subLen << 8) | (tlv[pIdx + i + 1] & 0xff);
						}
					} else {
						subLen = tlv[pIdx] & 0xff;
					}
					// The whole child area must fit before it is copied; nLenLen is 0 for the
					// short form, so the value then starts at pIdx + 1.
					checkRange(pIdx + nLenLen + 1, subLen, limit);
					bCompValue = new byte[subLen];
					for (int i = 0; i < subLen; i++) {
						bCompValue[i] = tlv[pIdx + nLenLen + 1 + i];
					}
				}

				status = 'L';
				break;
			}

			case 'L': {
				// tlv[pIdx] needs no range check because the loop condition already ensured pIdx <
				// limit; a byte below 0x80 is the length itself, e.g. 05 means five value bytes.
				if ((tlv[pIdx] & 0x80) != 0x80) {
					vLen = tlv[pIdx] & 0xff;
					entity.length = new byte[1];
					entity.length[0] = tlv[pIdx];
					pIdx += 1;
				} else {
					// entity.length keeps the first byte plus the nLenLen bytes after it, so
					// DisConstructTlv can write them back exactly as read.
					int nLenLen = tlv[pIdx] & 0x7f;
					entity.length = new byte[nLenLen + 1];
					entity.length[0] = tlv[pIdx];

					pIdx += 1;
					checkRange(pIdx, nLenLen, limit);

					for (int i = 0; i < nLenLen; i++) {
						entity.length[i + 1] = tlv[pIdx + i];
					}

					vLen = 0;
					for (int i = 0; i < nLenLen; ++i) {
						vLen = (vLen << 8) | (tlv[pIdx + i] & 0xff);
					}

					pIdx += nLenLen;
				}
				status = 'V';
				break;
			}
			case 'V': {

				// A value longer than the remaining input throws rather than being cut short.
				checkRange(pIdx, vLen, limit);
				str = StringUtil.getHexString(tlv, pIdx, pIdx + vLen);

				entity.value = str.toString();

				// The parent is added before its children, which DisConstructTlv depends on when
				// it skips them.
				listtlv.add(entity);

				// Example: 6F 03 84 01 AA adds 6F with value 8401AA, then the child 84 with value
				// AA.
				if (bComplateTag) {
					LinkedList<TlvEntity> listsubtlv = new LinkedList<TlvEntity>();
					// Children are parsed from the copied bytes with fresh state; nested
					// constructed tags recurse again, and any range error inside propagates to the
					// caller.
					ConstructTlv(bCompValue, bCompValue.length, listsubtlv);
					listtlv.addAll(listsubtlv);
				}

				// pIdx steps over a constructed value as one block, since its children were
				// already parsed from the copy.
				pIdx += vLen;

				status = 'T';
				break;
			}

			default:
				return;
			}
		}
	}

	/**
	 * Parses a list of tag then length pairs with no value bytes, e.g. 9F 66 04 9F 02 06 gives
	 * (9F66, 4) and (9F02, 6); a multi-byte tag or long length running past the limit throws.
	 */
	public static void ConstructPdol(byte[] tlv, int tlvLen, LinkedList<PdolEntity> listtlv) throws Exception {
		int pIdx = 0; // 记录tlv中的位置
		char status = 'T';
		PdolEntity entity = null;
		String str;
		int limit = Math.min(tlvLen, tlv.length);

		while (pIdx < limit) {
			switch (status) {
				case 'T': {
					entity = new PdolEntity();
					// 仅解析非复合tag
					if ((tlv[pIdx] & 0x20) != 0x20) {
						//当前tag的低5位为11111时,tag占多个字节,举例：0x9F & 0x1F = 0x1F
						if ((tlv[pIdx] & 0x1F) == 0x1F) {
							int index = pIdx;
							do {
								index++;
								checkRange(index, 1, limit);
							} while ((tlv[index] & 0x80) == 0x80);

							str = StringUtil.getHexString(tlv, pIdx, index + 1);

							int nTagLen = index - pIdx + 1;

							pIdx += nTagLen;

							entity.tag = str;
						} else {
							str = StringUtil.getHexString(tlv, pIdx, pIdx + 1);
							pIdx += 1;
							entity.tag = str;
						}
					}

					// Every T step goes to L, and each L step adds exactly one entry.
					status = 'L';
					break;
				}

				case 'L': {

					// Short form: the high bit is clear, so the signed byte is already in 0 to
					// 127.
					if ((tlv[pIdx] & 0x80) != 0x80) {
						entity.length = tlv[pIdx];
						pIdx += 1;
					} else {
						int nLenLen = tlv[pIdx] & 0x7f;

						pIdx += 1;
						checkRange(pIdx, nLenLen, limit);

						for (int i = 0; i < nLenLen; i++) {
							// Long form builds the count big-endian on top of the initial 0, e.g.
							// 81 C8 gives 200.
							entity.length = (entity.length << 8) | (tlv[pIdx + i] & 0xff);
						}

						pIdx += nLenLen;
					}
					listtlv.add(entity);

					status = 'T';
					break;
				}
				default:
					return;
			}
		}
	}


	/**
	 * 通过tag搜索value数据,返回String[]
	 * @param listtlv	tlv解析的链表
	 * @param key		key值
	 * @return value
	 */
	public static String[] SearchValueByTag(LinkedList<TlvEntity> listtlv, String key) {
		String[] value = null;
		int count = 0;
		ListIterator<TlvEntity> ite = listtlv.listIterator();
		// Values are stored under match indexes 0, 1, ... so the array keeps list order, including
		// matches inside constructed elements of the flattened list.
		HashMap<Integer, String> map = new HashMap<Integer, String>();
		while (ite.hasNext()) {
			TlvEntity entity = ite.next();
			if (entity.tag.equals(key)) {
				map.put(count, entity.value);
				count++;
			}
		}
		// No match returns null, not an empty array.
		if (count == 0) {
			return null;
		}
		value = new String[count];
		for (int i = 0; i < count; i++) {
			value[i] = map.get(i);
		}
		return value;
	}


	/**
	 * 遍历tlv查找值,并返回. 不可用于重复tag搜索
	 * @param listtlv	tlv解析到的链表
	 * @param key		key值
	 * @return value
	 */
	public static String SearchFirstValueByTag(LinkedList<TlvEntity> listtlv, String key){
		String value = "";

		boolean bFinished = false;

		ListIterator<TlvEntity> ite = listtlv.listIterator();
		TlvEntity entity = null;

		// Stops at the first entry whose tag text equals key exactly; later duplicates are
		// ignored.
		while (ite.hasNext()) {
			entity = ite.next();
			if (entity.tag.equals(key)) {
				bFinished = true;
				break;
			}
		}

		// null means no match; a match with an empty value returns "".
		if (!bFinished) {
			return null;
		}
		value = entity.value;

		return value;
	}

	/**
	 * 更换TLV链表中的Tag值,不存在则添加至链尾
	 * @param key		key值
	 * @param value		value值
	 * @param listtlv	tlv解析得到的链表
	 */
	public static void UpdateTagValue(String key, String value, LinkedList<TlvEntity> listtlv) {
		ListIterator<TlvEntity> ite = listtlv.listIterator();

		// Only the first matching entry changes, and its length bytes are recomputed from the new
		// value.
		while (ite.hasNext()) {
			TlvEntity entity = ite.next();
			if (entity.tag.equals(key)) {
				entity.value = value;
				entity.length = lengthOf(value);
				return;
			}
		}

		// With no match, the new entry goes at the end of the list.
		TlvEntity entity = new TlvEntity(key, value);
		listtlv.add(entity);
	}

	/**
	 * 将链表转换为String
	 * @param listtlv tlv链表
	 * @return
	 */
	public static String DisConstructTlv(LinkedList<TlvEntity> listtlv) {
		String tlv = "";
		ListIterator<TlvEntity> ite = listtlv.listIterator();

		while (ite.hasNext()) {
			TlvEntity entity = ite.next();
			int subLen = 0;
			byte[] header = StringUtil.String2Byte(entity.tag);
			byte[] value = StringUtil.String2Byte(entity.value);
			// Bit 0x20 of the first tag byte marks a constructed element, the same test
			// ConstructTlv uses.
			if ((header[0] & 0x20) != 0x20) {
				tlv += entity.tag;
				tlv += StringUtil.getHexString(entity.length);
				tlv += entity.value;
			} else {
				// 复合tlv
				tlv += entity.tag;
				tlv += StringUtil.getHexString(entity.length);
				tlv += entity.value;

				// 跳过已包含在复合value中的子tlv
				while (subLen < value.length) {
					if (ite.hasNext()) {
						TlvEntity child = ite.next();
						// Tag and length sizes come from their hex text, two characters per byte.
						subLen += child.tag.length() / 2;
						subLen += StringUtil.getHexString(child.length).length() / 2;
						// A constructed child's own children follow it and are counted one by one.
						subLen += (StringUtil.String2Byte(child.tag)[0] & 0x20) == 0x20 ? 0 : child.value.length() / 2;
					} else {
						break;
					}
				}
			}
		}

		return tlv;
	}

	/**
	 * The length field of a hex value as ConstructTlv keeps it: one byte below 0x80, else 81 or 82
	 * and the length big-endian.
	 */
	private static byte[] lengthOf(String value) {
		// E.g. 400 hex characters are 200 bytes, giving {0x81, 0xC8}; 600 characters are 300
		// bytes, giving {0x82, 0x01, 0x2C}.
		int n = value.length() / 2;
		return n < 0x80 ? new byte[]{(byte) n} : n < 0x100 ? new byte[]{(byte) 0x81, (byte) n}
				: new byte[]{(byte) 0x82, (byte) (n >> 8), (byte) n};
	}

	/**
	 * Passes when offset + count does not exceed limit and both are non-negative; the subtraction
	 * form avoids int overflow for large counts. With offset 5 and limit 8, count 3 passes and
	 * count 4 throws.
	 */
	private static void checkRange(int offset, int count, int limit) throws Exception {
		if (offset < 0 || count < 0 || offset > limit || count > limit - offset) {
			throw new Exception("TLV data out of range");
		}
	}

}
