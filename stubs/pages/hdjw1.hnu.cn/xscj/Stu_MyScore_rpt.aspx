<html><body>³É¼¨: 90</body></html>
