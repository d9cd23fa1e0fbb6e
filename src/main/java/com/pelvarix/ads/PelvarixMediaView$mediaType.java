package com.pelvarix.ads;

enum PelvarixMediaView$mediaType {
    /**
     * Compared as ints against the category stored from the server.
     */
    IMAGE_VIEW(0), VIDEO_VIEW(1);

    private int value;

    private PelvarixMediaView$mediaType(int value) {
      this.value = value;
    }

    public int getValue() {
      return value;
    }
  }
