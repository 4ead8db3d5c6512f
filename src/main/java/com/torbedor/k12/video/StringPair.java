/*
 * Holds two public mutable strings, first and second, which start null unless set through the
 * two-argument constructor or directly. The nested IdConstants class exposes a public array of
 * five int constants.
 */
package com.torbedor.k12.video;

public class StringPair {

  public static final class IdConstants {

    public static final int[] ids = new int[]{
        0x6d010000, 0x6d010001, 0x6d010002, 0x6d010003, 0x6d010004
    };

    static {
      int[] extraIds = new int[]{
          0x6d010005, 0x6d010006, 0x6d010007, 0x6d010008, 0x6d010009, 0x6d01000a, 0x6d01000b, 0x6d01000c, 0x6d01000d, 0x6d01000e, 0x6d01000f, 0x6d010010, 0x6d010011, 0x6d010012, 0x6d010013, 0x6d010014, 0x6d010015, 0x6d010016, 0x6d010017, 0x6d010018, 0x6d010019
      };
    }
  }
  public String first;
  public String second;

  public StringPair() {
  }

  public StringPair(String first, String second) {
    this.first = first;
    this.second = second;
  }
}
