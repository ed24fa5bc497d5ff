/*
 * Keeps a disk-backed count of how often one character index follows another, and learns those
 * counts from GB-coded text. The file starts with HANZI_COUNT big-endian ints, one per leading
 * character, each holding that row's first record offset or 0 for none. Each record is a 6-byte
 * HeaderSlot (used-slot count, next-record offset, 0 for last) followed by CountSlot entries
 * (following index, count). ChunkedFile holds the whole file in memory and writes it back only on
 * flush, which compact and finalize call. The stream-reading update pulls characters through
 * readIndex and counts each adjacent pair, getCount reads counts back through a one-row cache, and
 * compact rewrites each row's chain as one record.
 */
package unnamed;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

public final class StatTable {

	/**
	 * Carries the index of a character that was found only after other bytes were skipped, so the
	 * reader can start a new pair there.
	 */
	private static class CharSkipException extends Exception {
		CharSkipException(short index) {
			super();
			this.index = index;
		}
		short index;
	}
	private static class SkippedCharException extends Exception {
		SkippedCharException(short index) {
			super();
			this.index = index;
		}
		short index;
	}
	/**
	 * One 4-byte slot on disk, two big-endian shorts; SIZE must equal the bytes the write methods
	 * produce.
	 */
	private static class CountSlot {
		short index;
		short count;
		static final int SIZE = 4;
		CountSlot() {
		}
		final void write(ChunkedFile f) throws IOException {
			f.writeShort(index);
			f.writeShort(count);
		}
		final void write(RandomAccessFile f) throws IOException {
			f.writeShort(index);
			f.writeShort(count);
		}
		final void read(ChunkedFile f) throws IOException {
			index = f.readShort();
			count = f.readShort();
		}
		final void read(RandomAccessFile f) throws IOException {
			index = f.readShort();
			count = f.readShort();
		}
	}
	/**
	 * 6-byte record header: a short slot count, then the int offset of the next record in the same
	 * row.
	 */
	private static class HeaderSlot {
		short count;
		int next;
		static final int SIZE = 6;
		HeaderSlot() {
		}
		final void write(ChunkedFile f) throws IOException {
			f.writeShort(count);
			f.writeInt(next);
		}
		final void write(RandomAccessFile f) throws IOException {
			f.writeShort(count);
			f.writeInt(next);
		}
		final void read(ChunkedFile f) throws IOException {
			count = f.readShort();
			next = f.readInt();
		}
		final void read(RandomAccessFile f) throws IOException {
			count = f.readShort();
			next = f.readInt();
		}
	}
	/**
	 * Same 6-byte layout as HeaderSlot, read and written through RandomAccess.
	 */
	private static class HeaderRec {
		static final int SIZE = 6;
		short count;
		int next;
		HeaderRec() {
		}
		final void read(RandomAccess f) throws IOException {
			count = f.readShort();
			next = f.readInt();
		}
		final void write(RandomAccess f) throws IOException {
			f.writeShort(count);
			f.writeInt(next);
		}
		final void read(RandomAccessFile f) throws IOException {
			count = f.readShort();
			next = f.readInt();
		}
		final void write(RandomAccessFile f) throws IOException {
			f.writeShort(count);
			f.writeInt(next);
		}
	}
	/**
	 * Same 4-byte layout as CountSlot, read and written through RandomAccess.
	 */
	private static class CountRec {
		static final int SIZE = 4;
		short index;
		short count;
		CountRec() {
		}
		final void read(RandomAccess f) throws IOException {
			index = f.readShort();
			count = f.readShort();
		}
		final void write(RandomAccess f) throws IOException {
			f.writeShort(index);
			f.writeShort(count);
		}
		final void read(RandomAccessFile f) throws IOException {
			index = f.readShort();
			count = f.readShort();
		}
		final void write(RandomAccessFile f) throws IOException {
			f.writeShort(index);
			f.writeShort(count);
		}
	}
	/**
	 * Holds the whole file in a linked list of MemNode buffers and writes it back on close only if
	 * a byte was written.
	 */
	private static class RandomAccess {
		static final int INCSIZE = 1048576;
		boolean hasChanged=false;
		MemNode start, curNode;
		int length, curPtr, ptr;
		File file;
		RandomAccess(File file, String mode) throws FileNotFoundException, IOException {
			this.file=file;
			if (file.exists()) {
				length=(int)file.length();
				start=curNode=new MemNode(length);
				FileInputStream fi=new FileInputStream(file);
				new BufferedInputStream(fi).read(start.buffer, 0, length);
				fi.close();
			} else {
				length=0;
				start=curNode=new MemNode(INCSIZE);
			}
		}
		void seek(int ptr) {
			curPtr=ptr;
			curNode=start;
			while (curNode.next!=null && curPtr>=curNode.buffer.length) {
				curPtr-=curNode.buffer.length;
				if (curNode.next==null)
					curNode.next=new MemNode(INCSIZE);
				curNode=curNode.next;
			}
			this.ptr=ptr;
		}
		void skipOne() {
			ptr++;
			curPtr++;
			if (curPtr>=curNode.buffer.length) {
				if (curNode.next==null)
					curNode.next=new MemNode(INCSIZE);
				curNode=curNode.next;
				curPtr=0;
			}
		}
		int readByte() {
			int result=curNode.buffer[curPtr] & 0xFF;
			skipOne();
			return result;
		}
		void writeByte(int i) {
			hasChanged=true;
			curNode.buffer[curPtr]=(byte)i;
			skipOne();
			if (length<ptr)
				length=ptr;
		}
		short readShort() {
			return (short)((readByte()<<8) + readByte());
		}
		int readInt() {
			return (readByte()<<24) + (readByte()<<16) + (readByte()<<8) + readByte();
		}
		void writeShort(short i) {
			writeByte((i>>>8) & 0xFF);
			writeByte(i & 0xFF);
		}
		void writeInt(int i) {
			writeByte((i>>>24) & 0xFF);
			writeByte((i>>>16) & 0xFF);
			writeByte((i>>>8) & 0xFF);
			writeByte(i & 0xFF);
		}
		int length() {
			return length;
		}
		void close() throws IOException {
			if (!hasChanged)
				return;
			FileOutputStream fo=new FileOutputStream(file);
			BufferedOutputStream fb=new BufferedOutputStream(fo);
			curNode=start;
			do {
				int j=length<curNode.buffer.length? length : curNode.buffer.length;
				fb.write(curNode.buffer, 0, j);
				length-=curNode.buffer.length;
				curNode=curNode.next;
			} while (curNode!=null);
			fb.close();
			fo.close();
		}
	}
	private static class MemNode {
		byte buffer[];
		MemNode next;
		public MemNode(int size) {
			super();
			this.buffer=new byte[size];
		}
	}
	/**
	 * ptr is the absolute file position and curPtr the position inside current. The first chunk is
	 * exactly the existing file's size, or INCSIZE for a new file, and later INCSIZE chunks are
	 * added as positions pass the end.
	 */
	private static class ChunkedFile {
		static final int INCSIZE = 1048576;
		boolean hasChanged=false;
		Chunk start, current;
		int length, curPtr, ptr;
		File file;
		ChunkedFile(File file, String mode) throws FileNotFoundException, IOException {
			this.file=file;
			if (file.exists()) {
				length=(int)file.length();
				start=current=new Chunk(length);
				FileInputStream fi=new FileInputStream(file);
				new BufferedInputStream(fi).read(start.buffer, 0, length);
				fi.close();
			} else {
				length=0;
				start=current=new Chunk(INCSIZE);
			}
		}
		/**
		 * Walks whole chunks off the target, creating any that are missing; e.g. with a 100-byte
		 * first chunk, seek(130) lands at curPtr 30 in the second chunk.
		 */
		void seek(int ptr) {
			curPtr=ptr;
			current=start;
			while (curPtr>=current.buffer.length) {
				curPtr-=current.buffer.length;
				if (current.next==null)
					current.next=new Chunk(INCSIZE);
				current=current.next;
			}
			this.ptr=ptr;
		}
		/**
		 * Crossing a chunk end moves to the next chunk, creating a zero-filled one if needed, so
		 * sequential writes past the end extend the file.
		 */
		void skipOne() {
			ptr++;
			curPtr++;
			if (curPtr>=current.buffer.length) {
				if (current.next==null)
					current.next=new Chunk(INCSIZE);
				current=current.next;
				curPtr=0;
			}
		}
		int readByte() {
			int result=current.buffer[curPtr] & 0xFF;
			skipOne();
			return result;
		}
		/**
		 * length becomes one past the highest byte written; overwriting existing bytes leaves it
		 * unchanged.
		 */
		void writeByte(int i) {
			hasChanged=true;
			current.buffer[curPtr]=(byte)i;
			skipOne();
			if (length<ptr)
				length=ptr;
		}
		/**
		 * Java evaluates the left operand first, so the first byte is the high one: bytes 0x01
		 * 0x02 give 258. This matches RandomAccessFile's byte order, so compact can mix the two.
		 */
		short readShort() {
			return (short)((readByte()<<8) + readByte());
		}
		int readInt() {
			return (readByte()<<24) + (readByte()<<16) + (readByte()<<8) + readByte();
		}
		void writeShort(short i) {
			writeByte((i>>>8) & 0xFF);
			writeByte(i & 0xFF);
		}
		void writeInt(int i) {
			writeByte((i>>>24) & 0xFF);
			writeByte((i>>>16) & 0xFF);
			writeByte((i>>>8) & 0xFF);
			writeByte(i & 0xFF);
		}
		int length() {
			return length;
		}
		/**
		 * Writes each chunk up to the recorded length, then clears hasChanged so a second flush
		 * does nothing.
		 */
		void flush() throws IOException {
			if (!hasChanged)
				return;
			FileOutputStream fo=new FileOutputStream(file);
			BufferedOutputStream fb=new BufferedOutputStream(fo);
			current=start;
			int left=length;
			do {
				int j=left<current.buffer.length? left : current.buffer.length;
				fb.write(current.buffer, 0, j);
				left-=current.buffer.length;
				current=current.next;
			} while (current!=null);
			fb.close();
			fo.close();
			hasChanged=false;
		}
	}
	private static class Chunk {
		byte buffer[];
		Chunk next;
		public Chunk(int size) {
			super();
			this.buffer=new byte[size];
		}
	}

	static final int RECORD_SLOTS = 10;

	/**
	 * Copy of the file's leading offset table, indexed by character index minus FIRST_HANZI_INDEX;
	 * offset 0 can mean "no row" because byte 0 lies inside the table itself.
	 */
	int rootOffsets[]=new int[Code.HANZI_COUNT];
	File file;
	/**
	 * Shared scratch slots, HANZI_COUNT long so getCount can hold a whole row across chained
	 * records; update, halveCounts and compact overwrite them too.
	 */
	CountSlot slots[];
	HeaderSlot header = new HeaderSlot();
	/**
	 * cachedRow names the row whose slots currently sit in slots, -1 for none; cacheCount is how
	 * many are valid.
	 */
	short cachedRow=-1, cacheCount=0;
	ChunkedFile storage;

	/*
	 * This method simply counts how many times did b follow a.
	 */
	public final int getCount(short a, short b) throws IOException {
		// Both indices are shifted to zero-based; rootOffsets is indexed by the shifted a, and
		// stored slot indices are the shifted b.
		a-=Code.FIRST_HANZI_INDEX; b-=Code.FIRST_HANZI_INDEX;
		// On a cache miss, follows the record chain from rootOffsets and gathers every used slot
		// into slots.
		if (a!=cachedRow) {
			int offset;
			cachedRow=a;
			cacheCount=0;
			offset = rootOffsets[a];
			while (offset!=0) {
				storage.seek(offset);
				header.read(storage);
				for (int i=0; i<header.count; i++) {
					slots[cacheCount++].read(storage);
				}
				offset = header.next;
			}
		}
		// Linear scan of the cached row; a pair never recorded gives 0.
		for (int i=0; i<cacheCount; i++) {
			if (slots[i].index == b) {
				return slots[i].count;
			}
		}
		return 0;
	}
	/**
	 * Writes pending changes if the object is finalized.
	 */
	protected void finalize() throws IOException {
		if (storage != null)
			storage.flush();
	}
	/**
	 * A missing file is first created as HANZI_COUNT zero offsets and flushed, then the file is
	 * reopened, so rootOffsets is always loaded from disk.
	 */
	public StatTable(File file) throws FileNotFoundException, IOException {
		super();
		slots=new CountSlot[Code.HANZI_COUNT];
		this.file=file;
		for (int i=0; i<slots.length; i++)
			slots[i]=new CountSlot();
		if (!file.exists()) {
			storage=new ChunkedFile(file, "");
			for (int i=0; i<Code.HANZI_COUNT; i++)
				storage.writeInt(0);
			storage.flush();
		}
		// A freshly opened ChunkedFile starts at position 0, so the table is read without a seek.
		storage=new ChunkedFile(file, "");
		for (int i=0; i<Code.HANZI_COUNT; i++)
			rootOffsets[i]=storage.readInt();
	}

	/* This method inserts data. It adds a if not found. It adds b if not found.
	 * Then, it increments the count of entry [a, b]. 
	 */
	public final void update(short a, short b) throws IOException {
		// Walks row a's chain: an existing slot for b is incremented in place, a free slot in the
		// last record takes b, and otherwise a new record holding only b is appended at the end of
		// the file and linked in.
		int offset;
		// slots is about to be overwritten, so the getCount cache no longer matches it.
		cachedRow = -1;
		a-=Code.FIRST_HANZI_INDEX; b-=Code.FIRST_HANZI_INDEX;
		
		offset = rootOffsets[a];
		if (offset != 0) {
			while (true) {
				storage.seek(offset);
				header.read(storage);
				for (int i=0; i<header.count; i++) {
					slots[i].read(storage);
					if (slots[i].index == b) {
						// Slot i sits at offset + 6 + 4*i, e.g. offset+14 for i=2; reading moved
						// past it, so seek back before rewriting.
						storage.seek(offset+HeaderSlot.SIZE+CountSlot.SIZE*i);
						slots[i].count++;
						slots[i].write(storage);
						// Once a count reaches 32767, every count in the file is halved so later
						// increments fit in a short.
						if (slots[i].count == Short.MAX_VALUE) {
							halveCounts();
						}
						return;
					}
				}
				if (header.next == 0) {
					// The header is written with the raised count, then count is lowered again to
					// serve as the new slot's position: count 3 stores 4 and writes the slot at
					// offset+18.
					if (header.count < RECORD_SLOTS) {
						slots[header.count].index = b;
						slots[header.count].count = 1;
						header.count++;
						storage.seek(offset);
						header.write(storage);
						header.count--;
						storage.seek(offset+HeaderSlot.SIZE+CountSlot.SIZE*(header.count));
						slots[header.count].write(storage);
						return;
					} else {
						// The new record will start at the current end of file, so its offset is
						// linked before it is written; rewriting the header does not change
						// length.
						if (header.next == 0) {
							header.next = storage.length();
							storage.seek(offset);
							header.write(storage);
						}
					}
					break;
				}
				offset = header.next;
			} 
		} else {
			// Table entry a lives at byte a*4; memory and disk get the same end-of-file offset.
			rootOffsets[a]=storage.length();
			storage.seek(a*4);
			storage.writeInt(storage.length());
		}
		// A new record always reserves RECORD_SLOTS slots, unused ones zeroed, so it occupies 6 +
		// 40 = 46 bytes.
		header.count = 1;
		header.next = 0;
		offset=storage.length();
		storage.seek(offset);
		header.write(storage);
		for (int i=0; i<RECORD_SLOTS; i++) {
			slots[i].count = 0; slots[i].index = 0;
		}
		slots[0].index = b;
		slots[0].count = 1;
		for (int i=0; i<RECORD_SLOTS; i++)
			slots[i].write(storage);
	}
	/**
	 * Steps through every record from the end of the offset table, deriving each size from its
	 * count: 46 bytes below RECORD_SLOTS, else 6 + 4*count as compact writes. Counts are halved
	 * rounding down with a floor of 1, so 32767 becomes 16383 and 1 stays 1.
	 */
	void halveCounts() throws IOException {
		int offset=Code.HANZI_COUNT*4, l=storage.length();
		boolean noover=true;
		while (offset < l) {
			storage.seek(offset);
			header.read(storage);
			for (int i=0; i<header.count; i++)
				slots[i].read(storage);
			// All slots are read before any is rewritten from the first slot's position.
			storage.seek(offset+HeaderSlot.SIZE);
			for (int i=0; i<header.count; i++) {
				slots[i].count /= 2;
				if (slots[i].count>Short.MAX_VALUE)
					noover=false;
				if (slots[i].count==0)
					slots[i].count=1;
				slots[i].write(storage);
			}
			offset+=HeaderSlot.SIZE;
			// a record reserves RECORD_SLOTS slots even when not all are used
			if (header.count<RECORD_SLOTS)
				offset+=(RECORD_SLOTS*CountSlot.SIZE);
			else
				offset+=header.count*CountSlot.SIZE;
		}
		if (!noover)
			halveCounts(); // make sure counts are less than 0x...FFFF so we can write them
	}
	private static String decodeText(String s) {
		char[] c=s.toCharArray(), key="".toCharArray();
		int i, j, d;
		int len=c.length, keylen=key.length;
		for (i=0; i<len; i++) {
			j=i%keylen;
			d=c[i]-key[j];
			if (d<=0)
				d+=0x7F;
			c[i]=(char)d;
		}
		return new String(c);
	}
	/**
	 * Counts every adjacent pair of characters; when readIndex reports skipped bytes, the pair
	 * chain restarts at the found character so no pair spans the gap. The stream's end surfaces as
	 * EOFException from readByte and ends the loop normally.
	 */
	public final void update(DataInputStream source, boolean verbose)
			throws IOException {
		short a, b;
		try {
			try {
				// The first character starts the chain whether or not bytes were skipped before
				// it.
				a = readIndex(source);
			} catch (CharSkipException e) {
				a = e.index;
			}
			if (verbose) {
				Code.printGB(System.out, a);
			}
			while (true) {
				try {
					while (true) {
						b = readIndex(source);
						update(a, b);
						if (verbose) {
							a=b;
							Code.printGB(System.out, a);
						} 
						a=b;
					}
				} catch (CharSkipException e) {
					// The character after the gap becomes the new left side without being counted
					// against the previous one.
					a = e.index;
					if (verbose) {
						System.out.println("");
						Code.printGB(System.out, a);
					}
				}
			}
		} catch (EOFException e) {
			// thats ok

			if (verbose) {
				System.out.println("");
			}
		}
	}
	/*
	 * Reads bytes up to the next GB character and returns its index; if other
	 * bytes came before it, the index is thrown in a CharSkipException instead.
	 */
	final short readIndex(DataInputStream source)
			throws CharSkipException, IOException, EOFException {
		// j counts lead bytes read, so j == 1 means the character began at the first byte of this
		// call.
		short b;
		int j = 0;
		while (true) {
			byte x = source.readByte();
			j++;
			// As unsigned values the lead byte must be 0xA1-0xF7, then a two-byte code is accepted
			// only for lead 0xB0-0xF7 and trail 0xA1-0xFE. A rejected pair consumes both bytes and
			// the search goes on.
			if (x >= -95 && x <= -9) {
				byte y = source.readByte();
				if (x >= -80 && y >= -95 && y <= -2) {
					b = Code.GBToIndex(x, y);
					if (j != 1) {
						throw new CharSkipException(b);
					}
					return b;
				}
			}
		}
	}
	/**
	 * Builds a .tmp file with a zero offset table, then copies each row's whole chain into one
	 * record at the end: header with the total slot count and next 0, slots contiguous, padded to
	 * RECORD_SLOTS when fewer. It then rewrites the table, replaces the old file and reopens it.
	 */
	public final void compact() throws IOException {
		short curKey;
		short counter;
		int i, dataStart, curPtr, endPtr = Code.HANZI_COUNT*4;
		int offsets[] = new int[Code.HANZI_COUNT];
		File destFile=new File(file.getAbsolutePath() + ".tmp");
		RandomAccessFile dataFile=new RandomAccessFile(destFile, "rw");
		// write the index file for now
		for (i=0; i<Code.HANZI_COUNT; i++) {
			dataFile.seek(i*4);
			dataFile.writeInt(offsets[i]);
		}
		// now go through old file and collect old data
		for (curKey=0; curKey<Code.HANZI_COUNT; curKey++) {
			dataStart=rootOffsets[curKey];
			if (dataStart == 0) {
				offsets[curKey]=0;
				continue;
			}
			// Rows start at the current end of the temp file; the first one sits right after the
			// table written above.
			offsets[curKey]=endPtr=(int)dataFile.length();
			counter=0;
			// skip header
			endPtr+=HeaderSlot.SIZE;
			dataFile.seek(endPtr);
			curPtr=dataStart;
			while (true) {
				storage.seek(curPtr);
				header.read(storage);
				// read slots
				for (i=0; i<header.count; i++) {
					slots[i].read(storage);
					slots[i].write(dataFile);
					counter++;
				}
				// is this the end?
				if (header.next==0) {
					// write remaining slots
					for (i=counter; i<RECORD_SLOTS; i++) 
						slots[i].write(dataFile);
					// Seek back to the record start to fill in the header.
					dataFile.seek(offsets[curKey]);
					header.count=counter;
					header.next=0;
					header.write(dataFile);
					break;
				}
				// advance pointer by
				curPtr=header.next;
			}
		}
		// write the updated index file
		for (i=0; i<Code.HANZI_COUNT; i++) {
			dataFile.seek(i*4);
			dataFile.writeInt(offsets[i]);
		}
		// Now, lets close all files and delete unwanted ones.
		storage.flush();
		dataFile.close();
		this.file.delete();
		destFile.renameTo(this.file);
		// go on with the compacted file
		storage=new ChunkedFile(file, "");
		// The new offsets describe the reopened file; the slot cache is reset because slots was
		// overwritten during copying.
		rootOffsets=offsets;
		cachedRow=-1;
	}

	/*
	 * Trains the table named by the first argument on the GB2312 text files
	 * named by the others, then writes it out compacted.
	 */
	public static void main(String[] args) throws IOException {
		StatTable table = new StatTable(new File(args[0]));
		for (int i = 1; i < args.length; i++) {
			DataInputStream source = new DataInputStream(
					new BufferedInputStream(new FileInputStream(args[i])));
			table.update(source, false);
			source.close();
		}
		// Persists the trained counts and merges each row's chained records.
		table.compact();
	}

}
