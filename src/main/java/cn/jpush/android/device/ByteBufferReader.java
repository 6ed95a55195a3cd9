package cn.jpush.android.device;

import cn.jpush.android.api.ExceptionReporter;
import cn.jpush.protocol.common.packet.ReadContext;
import java.nio.BufferOverflowException;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Arrays;

public final class ByteBufferReader {

	private static final String[] strings = decodeAll("\u001cZE\u000e \u001e(\\\u001dc@5<\u007fs@>.ucn>1IX>8\\@\u001cH_\u001f4\tl*L^G\u001f-OL\u001c(_Z\u0003\u0003ez\u00136<F\u0018\u00036$}\u0003EVb>,$>IRY\u001a?<N\u001a89VY?dZ_r".split(
			"\u001b"));

	// Each stored string is XOR-encoded with a repeating five-value key.
	private static String[] decodeAll(String[] encoded) {
		for (int i = 0; i < encoded.length; i++) {
			char[] chars = encoded[i].toCharArray();
			for (int j = 0; j < chars.length; j++) {
				chars[j] = (char) (chars[j] ^ keyAt(j));
			}
			encoded[i] = new String(chars).intern();
		}
		return encoded;
	}

	private static int keyAt(int index) {
		switch (index % 5) {
		case 0:
			return 48;
		case 1:
			return 30;
		case 2:
			return 74;
		case 3:
			return 25;
		default:
			return 81;
		}
	}

	public static short readShort(ByteBuffer byteBuffer, ReadContext rcx) {
		try {
			return byteBuffer.getShort();
		} catch (BufferUnderflowException bufferunderflowexception) {
			Throwable throwable = bufferunderflowexception.fillInStackTrace();
			logError(throwable, rcx, byteBuffer);
		} catch (BufferOverflowException bufferoverflowexception) {
			Throwable throwable = bufferoverflowexception.fillInStackTrace();
			logError(throwable, rcx, byteBuffer);
		} catch (Exception exception) {
			Throwable throwable = exception.fillInStackTrace();
			logError(throwable, rcx, byteBuffer);
		}
		if (rcx != null) {
			rcx.errorCode = 10000;
		}
		return -1;
	}

	public static int readInt(ByteBuffer bytebuffer, ReadContext readcontext) {
		try {
			return bytebuffer.getInt();
		} catch (BufferUnderflowException bufferunderflowexception) {
			Throwable throwable = bufferunderflowexception.fillInStackTrace();
			logError(throwable, readcontext, bytebuffer);
		} catch (BufferOverflowException bufferoverflowexception) {
			Throwable throwable1 = bufferoverflowexception.fillInStackTrace();
			logError(throwable1, readcontext, bytebuffer);
		} catch (Exception exception) {
			Throwable t = exception.fillInStackTrace();
			logError(t, readcontext, bytebuffer);
		}
		if (readcontext != null) {
			readcontext.errorCode = 10000;
		}
		return -1;
	}

	public static Byte readByte(ByteBuffer bytebuffer, ReadContext readcontext) {
		try {
			return Byte.valueOf(bytebuffer.get());
		} catch (BufferUnderflowException bufferunderflowexception) {
			Throwable throwable = bufferunderflowexception.fillInStackTrace();
			logError(throwable, readcontext, bytebuffer);
		} catch (BufferOverflowException bufferoverflowexception) {
			Throwable throwable = bufferoverflowexception.fillInStackTrace();
			logError(throwable, readcontext, bytebuffer);
		} catch (Exception exception) {
			Throwable throwable = exception.fillInStackTrace();
			logError(throwable, readcontext, bytebuffer);
		}
		if (readcontext != null) {
			readcontext.errorCode = 10000;
		}
		return null;
	}

	public static long readLong(ByteBuffer byteBuffer, ReadContext receiveJson) {
		try {
			return byteBuffer.getLong();
		} catch (BufferUnderflowException bufferunderflowexception) {
			Throwable throwable = bufferunderflowexception.fillInStackTrace();
			logError(throwable, receiveJson, byteBuffer);
		} catch (BufferOverflowException bufferoverflowexception) {
			Throwable throwable = bufferoverflowexception.fillInStackTrace();
			logError(throwable, receiveJson, byteBuffer);
		} catch (Exception exception) {
			Throwable throwable = exception.fillInStackTrace();
			logError(throwable, receiveJson, byteBuffer);
		}
		if (receiveJson != null) {
			receiveJson.errorCode = 10000;
		}
		return 0;
	}

	public static ByteBuffer readBytes(ByteBuffer bytebuffer, byte[] as, ReadContext readcontext) {
		try {
			return bytebuffer.get(as);
		} catch (BufferUnderflowException bufferunderflowexception) {
			Throwable throwable = bufferunderflowexception.fillInStackTrace();
			logError(throwable, readcontext, bytebuffer);
		} catch (BufferOverflowException bufferoverflowexception) {
			Throwable throwable = bufferoverflowexception.fillInStackTrace();
			logError(throwable, readcontext, bytebuffer);
		} catch (Exception exception) {
			Throwable throwable = exception.fillInStackTrace();
			logError(throwable, readcontext, bytebuffer);
		}
		if (readcontext != null) {
			readcontext.errorCode = 10000;
		}
		return null;
	}

	private static void logError(Throwable throwable, ReadContext readcontext, ByteBuffer bytebuffer) {
		ExceptionReporter exceptionReport = ExceptionReporter.getInstance();
		StringBuilder sb = new StringBuilder();
		if (readcontext != null) {
			sb.append((readcontext == null ? strings[5] : readcontext.toString()));
			sb.append((new StringBuilder(strings[0]).append((bytebuffer == null ? strings[2] : bytebuffer.toString()))
					.toString()));
		}
		Logger2.e(strings[3],
				new StringBuilder(strings[1]).append(sb.toString()).toString());
		Logger2.e(strings[3],
				(new StringBuilder(strings[4]).append(Arrays.toString(throwable.getStackTrace()))).toString());
		exceptionReport.report(throwable, sb.toString());
	}
}
