d8:announce0:e
